// Stands in for the Flutter engine's embedding: a message handler's way to answer.
package common;

public interface Reply {
    void send(Object reply);
}
