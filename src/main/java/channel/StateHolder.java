package channel;

/** Holds a value; also used as the lock around it. */
public final class StateHolder {
    public Object value;
}
