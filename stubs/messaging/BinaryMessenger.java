// Stands in for the Flutter engine's embedding: the binary messenger, here in-process only.
package messaging;

import java.nio.ByteBuffer;
import java.util.HashMap;

/** One handler per channel name; a send reaches the handler of that name, else its callback gets null. */
public class BinaryMessenger {
    public interface Handler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }

    public interface BinaryReply {
        void reply(ByteBuffer message);
    }

    public final HashMap<String, Handler> handlers = new HashMap<>();

    public void setMessageHandler(String channel, Handler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        Handler handler = handlers.get(channel);
        if (handler != null) {
            // The handler runs inside send; Flutter delivers messages asynchronously.
            handler.onMessage(message, callback != null ? callback : bytes -> { });
        } else if (callback != null) {
            callback.reply(null);
        }
    }
}
