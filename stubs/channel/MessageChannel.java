// Stands in for the Flutter engine's embedding: a message channel over the messenger.
package channel;

import codec.MessageCodecBase;
import codec.MethodDispatcher;
import codec.ResultListener;
import messaging.BinaryMessenger;

public class MessageChannel {
    public final BinaryMessenger messenger;
    public final String name;
    public final MessageCodecBase codec;

    /**
     * taskQueue is ignored here, unlike Flutter's BasicMessageChannel, which runs the handler on
     * that queue.
     */
    public MessageChannel(BinaryMessenger messenger, String name, MessageCodecBase codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(Object message, ResultListener callback) {
        messenger.send(name, codec.encode(message), callback == null ? null : bytes -> callback.handle(codec.decode(bytes)));
    }

    public void setMessageHandler(MethodDispatcher handler) {
        messenger.setMessageHandler(name, handler == null ? null
                : (bytes, reply) -> handler.invoke(codec.decode(bytes), answer -> reply.reply(codec.encode(answer))));
    }
}
