package messaging;

import reply.ReplyHandler;

/** Implemented by the host: carries an encoded message to the other side. */
public interface Messenger {
    void send(String channel, Object message, ReplyHandler reply);
}
