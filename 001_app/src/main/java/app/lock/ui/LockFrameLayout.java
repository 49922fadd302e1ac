/*
 * The root layout of the lock layer, driven by window focus. Regaining focus cancels a pending
 * goBackTask on the manager's main handler. Losing focus while a lock is running and blocking
 * triggers an immediate interceptApp.
 */
package app.lock.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.selnelio.write.room.App;

import app.brirara.LockManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * 锁层布局，失去焦点时触发拦截
 */
public final class LockFrameLayout extends FrameLayout {

    public final LockManager lockManager;

    public LockFrameLayout(App context, LockManager lockManager) {
        super(context);
        // A null argument fails here with the parameter name in the message.
        Intrinsics.checkNotNull(context, "context");
        Intrinsics.checkNotNull(lockManager, "lockManager");
        this.lockManager = lockManager;
    }

    public LockManager getLockManager() {
        return lockManager;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        final LockManager manager = this.lockManager;
        if (hasWindowFocus) {
            /* 锁层获得焦点，取消返回应用的任务 */
            try {
                onLayerVisible(manager);
            } catch (Throwable ignored) {}
        } else {
            try {
                Context context = getContext();
                // Losing focus outside a running, blocking lock does nothing.
                if (manager.running && manager.blocking) {
                    // 锁层失去焦点，立即进行拦截
                    manager.interceptApp(context);
                }
            } catch (Throwable ignored) {}
        }

    }

    private void onLayerVisible(LockManager manager) {
        // Removing the callbacks and then nulling the field makes a repeated call harmless; a null
        // goBackTask means nothing is pending.
        if (manager.running && manager.goBackTask != null) {
            manager.remoteLog("onLayerVisible 取消goBackAppTask");
            manager.mainHandler.removeCallbacks(manager.goBackTask);
            manager.goBackTask = null;
        }
    }

}
