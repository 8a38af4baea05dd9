/*
 * One-argument callback; n_2 passes it a BillingResult or a Throwable.
 */
package functions;

public interface ValueHandler {
    Object handle(Object value);
}
