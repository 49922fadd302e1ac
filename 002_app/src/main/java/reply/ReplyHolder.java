package reply;

/**
 * Passed to WrappedReply as its unused third argument.
 */
public final class ReplyHolder {
}
