// Stands in for the Flutter engine's embedding: what a plugin gets from the host activity.
package activity;

/**
 * Empty here; Flutter's ActivityPluginBinding offers getActivity and listener registration.
 */
public interface ActivityBinding {
}
