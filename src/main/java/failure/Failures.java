package failure;

import java.util.List;

import collections.Lists;

public final class Failures {
    /** The error as the channel lists it: code, message, details. */
    public static List<Object> create(String code, String message, Object details) {
        return Lists.of(code, message, details);
    }
}
