package support;

import app.bridge2.ChannelException;

import java.util.ArrayList;

/**
 * Builds the error replies of the host API channels.
 */
public final class Errors {
    /**
     * [code, message, details]: a ChannelException gives its own three, any other throwable its
     * class name, its message and no details.
     */
    public static ArrayList<Object> wrapError(Throwable error) {
        ArrayList<Object> list = new ArrayList<>(3);
        if (error instanceof ChannelException) {
            ChannelException e = (ChannelException) error;
            list.add(e.code);
            list.add(e.getMessage());
            list.add(e.detail);
        } else {
            // Only the simple class name is sent, e.g. "Throwable" or
            // "UninitializedPropertyAccessException", which the tests match.
            list.add(error.getClass().getSimpleName());
            list.add(error.getMessage());
            list.add(null);
        }
        return list;
    }

    /**
     * The error for a channel that no listener answered.
     */
    public static ChannelException createError(String channel) {
        // Details here are an empty string, while wrapError's fallback sends null.
        return new ChannelException("channel-error", "Unable to establish connection on channel: \"" + channel + "\".", "");
    }
}
