// Stands in for the Flutter engine's embedding: the callback that gets a channel's decoded reply.
package codec;

public interface ResultListener {
    void handle(Object reply);
}
