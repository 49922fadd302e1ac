/*
 * Timer task that, when it fires on the timer's thread, moves onto the activity's UI thread and
 * passes the stored file list to the plugin's sendFiles.
 */
package app.intent;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.TimerTask;

public final class DelayedFileDispatch extends TimerTask {
    public final FragmentActivity activity;
    public final IntentFileReceiverPlugin plugin;
    public final ArrayList files;

    public DelayedFileDispatch(FragmentActivity activity, IntentFileReceiverPlugin plugin, ArrayList files) {
        this.activity = activity;
        this.plugin = plugin;
        this.files = files;
    }

    @Override
    public final void run() {
        this.activity.runOnUiThread(() -> this.plugin.sendFiles(this.files));
    }
}
