/*
 * Holds the delegate given at construction, which DeliveryTest reaches through ActionRunner.
 */
package events;

import q3.h_2;

public final class MainThreadSink {
    public final h_2 delegate;

    public MainThreadSink(h_2 delegate) {
        this.delegate = delegate;
    }
}
