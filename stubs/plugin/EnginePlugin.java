// Stands in for the Flutter engine's embedding: a plugin attached to the engine.
package plugin;

public interface EnginePlugin {
    void onAttachedToEngine(PluginBinding binding);

    void onDetachedFromEngine(PluginBinding binding);
}
