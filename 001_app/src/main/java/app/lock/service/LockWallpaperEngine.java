/*
 * A wallpaper engine that paints once when its surface is created. It draws the LockManager's
 * wallpaperSnapshot at the top-left corner, or plain white when no snapshot is set. It also
 * mirrors its own visibility into the manager's whitelistMode flag.
 */
package app.lock.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.selnelio.write.room.service.LockWallpaperService;

/**
 * 锁屏壁纸的绘制引擎
 */
public final class LockWallpaperEngine extends WallpaperService.Engine {

    public final LockWallpaperService service;

    public LockWallpaperEngine(LockWallpaperService service) {
        // Engine is an inner class of WallpaperService, so this qualified super call supplies the
        // outer service instance.
        service.super();
        this.service = service;
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        Log.d("locktrace", "LockWallpaperService onSurfaceCreated");
        try {
            Canvas canvas = super.getSurfaceHolder().lockCanvas();
            // lockCanvas can return null when the surface is not ready; nothing is drawn then, and
            // there is no canvas to post.
            if (canvas != null) {
                final Bitmap snapshot = this.service.dataManager.wallpaperSnapshot;
                if (snapshot != null) {
                    // Drawn unscaled at 0,0; a snapshot smaller than the surface leaves the rest
                    // of the surface as it was.
                    canvas.drawBitmap(snapshot, 0, 0, new Paint());
                } else {
                    canvas.drawColor(Color.WHITE);
                }
                super.getSurfaceHolder().unlockCanvasAndPost(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        super.onSurfaceDestroyed(holder);
        Log.d("locktrace", "LockWallpaperService onSurfaceDestroyed");
    }

    /**
     * 壁纸被显示或隐藏
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        Log.d("locktrace", "LockWallpaperService onVisibilityChanged:" + visible);
        try {
            // whitelistMode is true exactly while the wallpaper is shown and false once it is
            // hidden.
            this.service.dataManager.whitelistMode = visible;
        } catch (Exception e) {
            Log.d("locktrace", "LockWallpaperService onHomeLauncherVisibility:" + visible, e);
        }
    }

}
