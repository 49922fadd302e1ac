/*
 * Click handler that asks the LockManager to open one fixed app package with a display label.
 */
package ui;

import android.view.View;

import app.overlay.ErrorToastTask;
import app.overlay.LockManager;

public final class WriteAppLauncher implements View.OnClickListener {

    public final LockManager lockManager;

    public WriteAppLauncher(LockManager lockManager) {
        this.lockManager = lockManager;
    }

    @Override
    public void onClick(View v) {
        LockManager lockManager = this.lockManager;
        try {
            lockManager.openApp("com.selnelio.write", "示例写作");
        } catch (Throwable e) {
            // Failures are posted to the main handler as an ErrorToastTask rather than handled
            // here.
            lockManager.mainHandler.post(new ErrorToastTask(lockManager, e, 1));
        }
    }
}
