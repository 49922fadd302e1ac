// Stands in for the Flutter engine's embedding: what a plugin gets from the engine.
package plugin;

import messaging.BinaryMessenger;

public class PluginBinding {
    public final BinaryMessenger messenger;

    public PluginBinding(BinaryMessenger messenger) {
        this.messenger = messenger;
    }
}
