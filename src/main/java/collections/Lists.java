/*
 * Returns a fixed-size list backed by the varargs array, per Arrays.asList.
 */
package collections;

import java.util.Arrays;
import java.util.List;

public final class Lists {
    public static List<Object> of(Object... items) {
        return Arrays.asList(items);
    }
}
