/*
 * Holds a results listener, null until assigned, which DeliveryTest feeds results to.
 */
package results;

import java.util.ArrayList;

public final class ResultDispatcher {
    public interface Listener {
        void onResults(ArrayList results);
    }

    public Listener listener;
}
