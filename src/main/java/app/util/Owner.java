/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package app.util;

public interface Owner {
}
