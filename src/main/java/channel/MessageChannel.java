package channel;

import messaging.MessageCodec;
import messaging.Messenger;
import reply.ReplyHandler;

public final class MessageChannel {
    public final Messenger messenger;
    public final String name;
    public final MessageCodec codec;

    /** The task queue is not used: messages go out on the calling thread. */
    public MessageChannel(Messenger messenger, String name, MessageCodec codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(Object message, ReplyHandler reply) {
        messenger.send(name, codec.encode(message), reply);
    }
}
