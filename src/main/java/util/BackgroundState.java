package util;

public final class BackgroundState {
    public Object state;
    public LooperHandler handler;
    /** Gets each new state, on the handler's looper. */
    public Consumer receiver;
}
