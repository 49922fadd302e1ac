/*
 * Compares the typed unlock code with the active lock config's password and calls quitLock on a
 * match. A mismatch or a missing config shows an error on the input field rather than throwing.
 */
package ui;

import android.view.View;
import android.widget.EditText;

import overlay.LockConfig;
import app.overlay.LockManager;

import util.StringUtils;

public final class UnlockConfirmListener implements View.OnClickListener {

    public final EditText passwordInput;

    public final LockManager lockManager;

    public UnlockConfirmListener(EditText passwordInput, LockManager lockManager) {
        this.passwordInput = passwordInput;
        this.lockManager = lockManager;
    }

    @Override
    public void onClick(View v) {
        EditText passwordInput = this.passwordInput;
        LockManager lockManager = this.lockManager;
        try {
            String password = passwordInput.getText().toString();
            LockConfig config = lockManager.currentConfig;
            if (config == null) {
                throw new RuntimeException("未进入小黑屋");
            }
            // Case-insensitive, so typed abc12 matches a stored ABC12; a null stored password
            // never matches, since getText().toString() gives a non-null string.
            if (StringUtils.equalsIgnoreCaseNullSafe(password, config.password)) {
                lockManager.quitLock();
            } else {
                passwordInput.setError(new StringBuilder().append("解锁码错误").toString());
            }
        } catch (Exception e) {
            passwordInput.setError(e.getLocalizedMessage());
        }
    }
}
