/*
 * Zero-argument callback returning an Object, such as UnitValue.INSTANCE when there is no result.
 */
package functions;

public interface Supplier {
    Object get();
}
