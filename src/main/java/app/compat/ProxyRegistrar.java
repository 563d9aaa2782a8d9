/*
 * Bundles an identity-keyed InstanceManager, the host Messenger and a Handler on the main looper.
 * getCodec returns an encoder that builds a new list in which each held instance becomes its
 * identifier, and runOnMainThread queues work on the main thread.
 */
package app.compat;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import messaging.MessageCodec;
import messaging.Messenger;

public final class ProxyRegistrar {
    public final InstanceManager instanceManager = new InstanceManager();
    public final Messenger messenger;
    /**
     * Bound to the main looper at construction, so posted work runs there whatever thread posts
     * it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ProxyRegistrar(Messenger messenger) {
        this.messenger = messenger;
    }

    /**
     * Encodes a message list, putting an instance's identifier in place of each instance that the
     * instance manager holds.
     */
    public MessageCodec getCodec() {
        return message -> {
            List<Object> encoded = new ArrayList<>();
            // Throws ClassCastException when the message is not a List.
            for (Object item : (List<?>) message) {
                Long identifier = instanceManager.getIdentifier(item);
                // Items the manager doesn't hold pass through, so [channel, "hi"] with channel as
                // id 0 becomes [0, "hi"].
                encoded.add(identifier != null ? identifier : item);
            }
            return encoded;
        };
    }

    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
