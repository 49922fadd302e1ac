/*
 * A click handler that opens package com.selnelio.write through LockManager.openApp. If that
 * throws, it posts an InterceptTask built from the manager, the error and 0 to the manager's main
 * handler instead.
 */
package app.lock.ui;

import android.view.View;

import app.brirara.InterceptTask;
import app.brirara.LockManager;

/**
 * 百灵创作按钮事件的逻辑
 */
public final class WriteButtonListener implements View.OnClickListener {

    public final LockManager manager;

    public WriteButtonListener(LockManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        // 打开百灵创作
        try {
            manager.openApp("com.selnelio.write", "百灵创作");
        } catch (Throwable e) {
            manager.mainHandler.post(new InterceptTask(manager, e, 0));
        }
    }

}
