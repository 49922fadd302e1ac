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
    public final int kind;
    public final String message;

    /**
     * The third argument is not stored.
     */
    public WrappedReply(int i2, String str, Object obj) {
        this.kind = i2;
        this.message = str;
    }

    @Override // codec.ResultListener
    public final void handle(Object obj) {
        switch (this.kind) {
            case 0:
                // A List reply with more than one element is read as code, message and detail, in
                // that order.
                if (obj instanceof List) {
                    List list = (List) obj;
                    if (list.size() > 1) {
                        throw new ChannelException((String) list.get(0), (String) list.get(1), list.get(2));
                    }
                    return;
                }
                // Any non-List reply throws Errors.createError's error for the stored message.
                throw Errors.createError(this.message);
            case 1:
                if (obj instanceof List) {
                    List list1 = (List) obj;
                    if (list1.size() > 1) {
                        throw new ChannelException((String) list1.get(0), (String) list1.get(1), list1.get(2));
                    }
                    return;
                }
                throw Errors.createError(this.message);
            default:
                if (obj instanceof List) {
                    List list2 = (List) obj;
                    if (list2.size() > 1) {
                        throw new ChannelException((String) list2.get(0), (String) list2.get(1), list2.get(2));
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
     * Argument order differs from the other constructor: message first, then kind.
     */
    public WrappedReply(String str, int i2) {
        this.kind = i2;
        this.message = str;
    }
}
