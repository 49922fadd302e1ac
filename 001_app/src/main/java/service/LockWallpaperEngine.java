/*
 * Live-wallpaper engine that paints one frame when its surface is created and reports launcher
 * visibility to the LockManager. The frame is the manager's wallpaperSnapshot drawn at the
 * top-left corner, or plain white when there is no snapshot. onVisibilityChanged copies the
 * visibility flag into lockManager.useRecentList. The other overridden callbacks only delegate to
 * the framework, and onSurfaceDestroyed also logs.
 */
package service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.selnelio.write.room.service.LockWallpaperService;

import app.overlay.LockManager;

public final class LockWallpaperEngine extends WallpaperService.Engine {

    public final LockWallpaperService wallpaperService;

    public LockWallpaperEngine(LockWallpaperService service) {
        // The engine is an inner class of WallpaperService, so the enclosing service instance must
        // be supplied this way.
        service.super();
        wallpaperService = service;
    }

    @Override
    public SurfaceHolder getSurfaceHolder() {
        return super.getSurfaceHolder();
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
        super.onCreate(surfaceHolder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
        Log.d("nodawang", "LockWallpaperService onSurfaceCreated");
        try {
            Canvas canvas = this.getSurfaceHolder().lockCanvas();
            // lockCanvas returns null when the surface cannot be locked; returning here skips
            // unlockCanvasAndPost, which is only valid after a successful lock.
            if (canvas == null) {
                return;
            }
            Bitmap bitmap = wallpaperService.lockManager.wallpaperSnapshot;
            if (bitmap != null) {
                // Drawn unscaled at 0,0, so the snapshot's size is not fitted to the surface.
                canvas.drawBitmap(bitmap, 0.0f, 0.0f, new Paint());
            } else {
                // Opaque white in ARGB.
                canvas.drawColor(0xFFFFFFFF);
            }
            this.getSurfaceHolder().unlockCanvasAndPost(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        super.onSurfaceChanged(surfaceHolder, format, width, height);
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
        super.onSurfaceDestroyed(surfaceHolder);
        Log.d("nodawang", "LockWallpaperService onSurfaceDestroyed");
    }

    @Override
    public void onVisibilityChanged(boolean onHomeLauncherVisibility) {
        super.onVisibilityChanged(onHomeLauncherVisibility);

        String TAG = "nodawang";

        Log.d(TAG,
              "LockWallpaperService onVisibilityChanged:" + onHomeLauncherVisibility);
        try {
            LockManager lockManager;
            lockManager = wallpaperService.lockManager;
            // Any exception here is only logged, so this framework callback never throws.
            lockManager.useRecentList = onHomeLauncherVisibility;
        } catch (Exception e) {
            Log.d(TAG, "LockWallpaperService onHomeLauncherVisibility:" + onHomeLauncherVisibility, e);
        }
    }
}
