/*
 * Single-method sink for one value of any type.
 */
package util;

public interface Consumer {
    void accept(Object value);
}
