/*
 * Empty type with no fields or methods; BillingController holds one.
 */
package cache;

public final class ProductCache {
}
