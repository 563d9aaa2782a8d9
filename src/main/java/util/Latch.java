package util;

import android.os.ConditionVariable;

/** Waiters block until it is opened. */
public final class Latch extends ConditionVariable {
}
