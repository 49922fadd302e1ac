/*
 * A broadcast receiver whose fixed kind selects one of two paths. Kind 0 treats a
 * close-system-dialogs broadcast as a home press: while a lock is running and not yet blocking, it
 * switches the shared LockManager into blocking and intercepts at once. Any other kind follows
 * screen-off, screen-on and user-present broadcasts, records a keyguard state in the manager, and
 * starts or finishes ScreenActivity. Both paths catch every Throwable, so no failure leaves
 * onReceive.
 */
package app.lock.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.selnelio.write.room.activity.ScreenActivity;

import java.lang.ref.Reference;

import app.brirara.LockManager;

/**
 * 处理对锁操作有外部影响的广播事件的接收器
 */
public final class LockEventReceiver extends BroadcastReceiver {

    public final LockManager manager;
    private final static int HOME_BROADCAST = 0;
    /**
     * Chosen at construction and fixed afterwards; HOME_BROADCAST (0) selects the home path and
     * every other value selects the screen path.
     */
    public final int kind;

    public LockEventReceiver(LockManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (kind) {
            case HOME_BROADCAST:
                onHomeBroadcast(context, intent);
                break;
            default:
                onScreenBroadcast(intent);
                break;
        }
    }

    private void onHomeBroadcast(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // 按 home 键关闭系统窗口
                String reason = intent.getStringExtra("reason");
                // The blocking check makes this run once per blocking period: a second home press
                // while blocking is already true does nothing.
                if (manager.running && !manager.blocking) {
                    manager.remoteLog("home intercept:" + reason);
                    manager.blocking = true;
                    // 清除不需要拦截进程
                    if (manager.allowedInitialized) {
                        manager.allowedInitialized = false;
                        manager.allowedPkgs.removeAll(manager.blockedPkgs);
                        manager.allowedPkgs.removeAll(manager.launcherPkgs);
                    }
                    // 立即拦截
                    manager.interceptApp(context);
                }
            }
        } catch (Throwable ignored) {}
    }

    private void onScreenBroadcast(Intent intent) {
        try {
            String action = intent.getAction();
            if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                // Keyguard states used here: 2 after screen off, 1 after screen on, 3 after user
                // present. Screen on only moves 2 to 1, so a mode that is already 3 stays 3.
                manager.keyguardMode = 2;
                onScreenOff(manager.app, manager);
            } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_ON)) {
                if (manager.keyguardMode == 2) {
                    manager.keyguardMode = 1;
                }
                onScreenOn(manager);
            } else if (TextUtils.equals(action, Intent.ACTION_USER_PRESENT)) {
                manager.keyguardMode = 3;
                onUserPresent(manager);
            }
        } catch (Throwable ignored) {
        }
    }

    private static void onUserPresent(LockManager manager) {
        manager.remoteLog("onUserPresent");
    }

    private static void onScreenOn(LockManager manager) {
        manager.remoteLog("onScreenOn");
        try {
            // 提前结束 Screen 监听页面
            Reference ref = manager.activityRef;
            if (ref != null) {
                // The referent is cast to ScreenActivity. The reference is cleared whether or not
                // the activity was still alive, so a later screen-on finds nothing to finish.
                Activity activity = (ScreenActivity) ref.get();
                if (activity != null) {
                    activity.finish();
                }
                manager.activityRef = null;
            }
        } catch (Throwable e) {
            Log.e("locktrace", "onScreenOn", e);
        }
    }

    private static void onScreenOff(Context context, LockManager manager) {
        manager.remoteLog("onScreenOff");
        try {
            // Launched from the manager's app context rather than the receiver context, which is
            // why the new-task flag below is needed.
            Intent intent = new Intent(context, ScreenActivity.class);
            // 非 Activity 上下文启动需要新任务标记
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable e) {
            Log.e("locktrace", "onScreenOff", e);
        }
    }

}
