/*
 * Hands a report straight to the consumer on the calling thread.
 */
package relay;

import util.Consumer;

public final class Relay {
    public static void deliver(Consumer target, Object report) {
        target.accept(report);
    }
}
