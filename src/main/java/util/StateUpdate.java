package util;

/** Kind 1: hands the new state to the background state's receiver. */
public final class StateUpdate implements Runnable {
    public final BackgroundState backgroundState;
    public final Object newState;
    public final int kind;

    public StateUpdate(BackgroundState backgroundState, Object newState, int kind) {
        this.backgroundState = backgroundState;
        this.newState = newState;
        this.kind = kind;
    }

    @Override
    public void run() {
        backgroundState.receiver.accept(newState);
    }
}
