// Stands in for the Flutter engine's embedding: the host activity (no engine, no Dart; the
// messenger carries the channels' bytes in this process).
package activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import channel.IntentListener;
import engine.ActivityConnection;
import messaging.BinaryMessenger;
import plugin.EnginePlugin;
import plugin.PluginBinding;

public class ActivityLauncher extends FragmentActivity {
    public BinaryMessenger messenger;
    public PluginBinding binding;
    public ActivityConnection connection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new BinaryMessenger();
        binding = new PluginBinding(messenger);
        connection = new ActivityConnection(this);
        configureFlutterEngine(binding);
    }

    public void configureFlutterEngine(PluginBinding binding) {
    }

    /** Attaches the plugin to the engine and, when it listens for it, to this activity. */
    public void addPlugin(EnginePlugin plugin) {
        // Adding twice attaches twice; Flutter's plugin registry skips a plugin already added.
        plugin.onAttachedToEngine(binding);
        if (plugin instanceof ActivityListener) {
            ((ActivityListener) plugin).onAttachedToActivity(connection);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (IntentListener listener : connection.intentListeners) {
            listener.onNewIntent(intent);
        }
    }
}
