/*
 * Keeps the StateHolder given at construction.
 */
package util;

import channel.StateHolder;

public final class LockReleaseTask {
    public final StateHolder holder;

    public LockReleaseTask(StateHolder holder) {
        this.holder = holder;
    }
}
