/*
 * Accessibility service that acts as a BlockAction for the shared LockManager. It adds itself to
 * dataManager.listeners when connected and removes itself on unbind. lockScreen moves the user
 * away from the current app with global actions, and accessibility events are ignored.
 */
package com.selnelio.write.room.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.accessibility.AccessibilityEvent;

import com.selnelio.write.room.App;

import app.brirara.BlockAction;
import app.brirara.LockManager;

/**
 * 无障碍检测
 */
public class LockAccessibilityService extends AccessibilityService implements BlockAction {
    public static final int DEFAULT_FLAGS = 0;
    public LockManager dataManager;

    @Override
    public final void lockScreen(Context c) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Closing the notification shade exists only from S. It runs first so back and
                // home act on the app beneath the shade.
                this.performGlobalAction(GLOBAL_ACTION_DISMISS_NOTIFICATION_SHADE);
            }
            // Back leaves the current screen, then home covers whatever remains. Any failure is
            // swallowed, so lockScreen never throws to its caller.
            this.performGlobalAction(GLOBAL_ACTION_BACK);
            this.performGlobalAction(GLOBAL_ACTION_HOME);
        } catch (Throwable ignored){
        }
    }

    @Override
    public final void onServiceConnected() {
        App app = (App) this.getApplication();
        dataManager = app.dataManager;

        // Application.onCreate runs before any service is created, so dataManager has been set by
        // this point.
        dataManager.listeners.add(this);
    }

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public final void onInterrupt() {

    }

    @Override
    public final boolean onUnbind(Intent intent) {
        dataManager.listeners.remove(this);
        return super.onUnbind(intent);
    }
}
