// Stands in for the Flutter engine's embedding: the host activity as its plugins see it.
package engine;

import activity.ActivityBinding;
import android.app.Activity;
import channel.IntentListener;
import java.util.HashSet;

public class ActivityConnection implements ActivityBinding {
    public final Activity activity;
    public final HashSet<IntentListener> intentListeners = new HashSet<>();

    public ActivityConnection(Activity activity) {
        this.activity = activity;
    }
}
