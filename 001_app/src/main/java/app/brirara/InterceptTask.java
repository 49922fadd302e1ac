package app.brirara;

import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Kind 2: puts the escape label (payload) of view target back to its first text. Any other kind:
 * shows the Throwable payload on the LockManager target's app and logs it.
 */
public final class InterceptTask implements Runnable {

    public final Object target;
    public final Object payload;
    public final int kind;

    public InterceptTask(Object target, Object payload, int kind) {
        this.target = target;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 2 needs a View target and a TextView payload; any other kind a LockManager and a
        // Throwable, or the casts throw.
        if (kind == 2) {
            ((View) target).setSelected(false);
            ((TextView) payload).setText(Html.fromHtml("<font color='#FF7951'><u>逃离小黑屋</u></font>"));
        } else {
            LockManager manager = (LockManager) target;
            String message = ((Throwable) payload).getLocalizedMessage();
            // The same message goes to the user and, through remoteLog, to the writing app.
            Toast.makeText(manager.app, message, Toast.LENGTH_LONG).show();
            manager.remoteLog("error:" + message);
        }
    }
}
