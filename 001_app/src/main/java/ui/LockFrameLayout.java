/*
 * Root view of the lock overlay that reacts to window focus changes through its LockManager.
 */
package ui;

import android.app.Application;
import android.content.Context;
import android.widget.FrameLayout;

import app.overlay.LockManager;

public final class LockFrameLayout extends FrameLayout {

    public final LockManager lockManager;

    public LockFrameLayout(Application context, LockManager lockManager) {
        super(context);
        this.lockManager = lockManager;
    }

    public final LockManager getLockManager() {
        return lockManager;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        LockManager lockManager = this.lockManager;
        try {
            if (hasWindowFocus) {
                this.getContext();
                // Regaining focus while running cancels a pending goBackTask on the main handler
                // and nulls the field, so it is not removed again.
                if (lockManager.running && lockManager.goBackTask != null) {
                    lockManager.sendLog("onLayerVisible 取消goBackAppTask");
                    lockManager.mainHandler.removeCallbacks(lockManager.goBackTask);
                    lockManager.goBackTask = null;
                }
            } else {
                Context context = this.getContext();
                // Each focus loss while running and intercepting calls onBlockedApp again with
                // this view's context.
                if (lockManager.running && lockManager.intercepting) {
                    lockManager.onBlockedApp(context);
                }
            }
        } catch (Throwable e) {
        }
    }
}
