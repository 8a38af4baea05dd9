/*
 * Marker type for providers that ScopedProvider.create accepts for caching.
 */
package provider;

import javax.inject.Provider;

public abstract interface ScopedProviderSource extends Provider {
}
