/*
 * A callback that takes one value of any type and returns nothing.
 */
package util;

public interface Consumer {
    void accept(Object value);
}
