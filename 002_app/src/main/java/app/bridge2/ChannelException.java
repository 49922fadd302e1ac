/*
 * Unchecked error carrying a code string, a message and arbitrary detail; WrappedReply.handle
 * builds it from an error reply list.
 */
package app.bridge2;

public final class ChannelException extends RuntimeException {
    public final String code;
    public final Object detail;

    public ChannelException(String code, String message, Object detail) {
        super(message);
        this.code = code;
        this.detail = detail;
    }
}
