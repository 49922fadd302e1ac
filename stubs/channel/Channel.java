// Stands in for the Flutter engine's embedding: a method channel (a call goes as [method, args]).
package channel;

import codec.MessageCodecBase;
import codec.ResultListener;
import java.util.Arrays;
import messaging.BinaryMessenger;

public class Channel {
    public final MessageChannel channel;

    public Channel(BinaryMessenger messenger, String name) {
        channel = new MessageChannel(messenger, name, new MessageCodecBase(), null);
    }

    /**
     * Callback gets the raw reply, not MethodChannel's success, error or notImplemented.
     */
    public void invoke(String method, Object arguments, ResultListener callback) {
        channel.send(Arrays.asList(method, arguments), callback);
    }
}
