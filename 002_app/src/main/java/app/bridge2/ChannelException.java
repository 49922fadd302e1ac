package app.bridge2;

/**
 * Carries an error code and extra detail beside the exception message.
 */
public final class ChannelException extends RuntimeException {
    public final String code;
    public final Object detail;

    public ChannelException(String str, String str2, Object obj) {
        super(str2);
        this.code = str;
        this.detail = obj;
    }
}
