package reply;

import app.compat.ReplyCallback;

/** The channel's reply: hands the answer to the callback. */
public final class ReplyHandler {
    public final ReplyCallback callback;
    public final int kind;

    public ReplyHandler(ReplyCallback callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    public void reply(Object answer) {
        callback.onReply(answer);
    }
}
