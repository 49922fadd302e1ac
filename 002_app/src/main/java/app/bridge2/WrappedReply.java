/*
 * Turns a channel reply into either an exception or a normal return, and doubles as a Gson
 * ObjectConstructor that refuses to build anything. In handle, a list with more than one element
 * becomes a ChannelException built from its first three entries, a list with zero or one element
 * counts as success, and any other reply throws the error Errors.createError makes from the
 * message. The kind value chooses a switch branch, but within each method every branch does the
 * same work.
 */
package app.bridge2;

import com.google.gson.internal.ObjectConstructor;

import java.util.List;

import codec.ResultListener;

import support.Errors;

/**
 * Holds a kind and a message. As a ResultListener it throws the error that a reply carries; as an
 * ObjectConstructor it always throws with the message.
 */
public final class WrappedReply implements ResultListener, ObjectConstructor {
    /**
     * Only selects a switch branch; the result is the same whichever branch runs.
     */
    public final int kind;
    public final String message;

    public WrappedReply(int kind, String message, Object callback) {
        this.kind = kind;
        this.message = message;
    }

    @Override // codec.ResultListener
    public final void handle(Object reply) {
        switch (this.kind) {
            case 0:
                if (reply instanceof List) {
                    List list = (List) reply;
                    // Error replies are read as code, message and detail at indexes 0 to 2, so an
                    // error list must hold three entries.
                    if (list.size() > 1) {
                        throw new ChannelException((String) list.get(0), (String) list.get(1), list.get(2));
                    }
                    // An empty or one-element list, such as the single-value lists MethodHandler
                    // sends, returns normally.
                    return;
                }
                // Any non-List reply throws Errors.createError's error for the stored message.
                throw Errors.createError(this.message);
            case 1:
                if (reply instanceof List) {
                    List list = (List) reply;
                    if (list.size() > 1) {
                        throw new ChannelException((String) list.get(0), (String) list.get(1), list.get(2));
                    }
                    return;
                }
                throw Errors.createError(this.message);
            default:
                if (reply instanceof List) {
                    List list = (List) reply;
                    if (list.size() > 1) {
                        throw new ChannelException((String) list.get(0), (String) list.get(1), list.get(2));
                    }
                    return;
                }
                throw Errors.createError(this.message);
        }
    }

    @Override // com.google.gson.internal.ObjectConstructor
    public final Object construct() {
        switch (this.kind) {
            case 3:
                throw new com.google.gson.JsonIOException(this.message);
            case 4:
                throw new com.google.gson.JsonIOException(this.message);
            default:
                throw new com.google.gson.JsonIOException(this.message);
        }
    }

    /**
     * Takes its arguments in the opposite order to the first constructor and stores the same two
     * fields.
     */
    public WrappedReply(String message, int kind) {
        this.kind = kind;
        this.message = message;
    }
}
