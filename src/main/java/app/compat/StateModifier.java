/*
 * A single function from one state object to the next.
 */
package app.compat;

public interface StateModifier {
    Object apply(Object state);
}
