/*
 * Maps objects by reference, not by equals, to long identifiers counting up from 0, and
 * ProxyRegistrar's codec swaps held objects for their numbers.
 */
package app.compat;

import java.util.IdentityHashMap;

/** Gives each added instance an identifier, matched by identity. */
public final class InstanceManager {
    private final IdentityHashMap<Object, Long> identifiers = new IdentityHashMap<>();
    private long nextIdentifier;

    public long addInstance(Object instance) {
        // Adding the same instance again maps it to a fresh identifier.
        identifiers.put(instance, nextIdentifier);
        return nextIdentifier++;
    }

    public Long getIdentifier(Object instance) {
        return identifiers.get(instance);
    }

    public boolean containsInstance(Object instance) {
        return identifiers.containsKey(instance);
    }
}
