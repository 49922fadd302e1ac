// Stands in for the Flutter engine's embedding: the handler of a message channel.
package codec;

import common.Reply;

public interface MethodDispatcher {
    void invoke(Object message, Reply reply);
}
