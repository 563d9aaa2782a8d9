/*
 * Stores the executor that NetworkReceiver runs its work on and the latest network type, which
 * stays 0 until the first update and is overwritten by each later one.
 */
package util;

import java.util.concurrent.Executor;

public final class NetworkTypeObserver {
    public final Executor executor;
    public int networkType;

    public NetworkTypeObserver(Executor executor) {
        this.executor = executor;
    }

    public void updateNetworkType(int networkType) {
        this.networkType = networkType;
    }
}
