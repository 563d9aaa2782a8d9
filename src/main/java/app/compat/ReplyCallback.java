package app.compat;

/** Gets the reply to a sent message; kind 0 (postMessage) makes no use of it. */
public final class ReplyCallback {
    public final int kind;

    public ReplyCallback(int kind) {
        this.kind = kind;
    }

    public void onReply(Object reply) {
    }
}
