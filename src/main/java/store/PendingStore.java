/*
 * Empty type; BillingController holds two instances of it.
 */
package store;

public final class PendingStore {
}
