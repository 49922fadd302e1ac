// Stands in for the Flutter engine's embedding: a listener for the host activity's new intents.
package channel;

import android.content.Intent;

public interface IntentListener {
    boolean onNewIntent(Intent intent);
}
