/*
 * Bundles the executor, product cache, billing connection and two pending stores as final fields
 * set once in the constructor, so a holder reads them without further setup.
 */
package app.billing;

import cache.ProductCache;

import com.google.android.gms.internal.play_billing.n_2;

import java.util.concurrent.Executor;

import store.PendingStore;

/**
 * What the provider-holding BillingPlugin builds: the parts its providers hand out.
 */
public final class BillingController {
    public final Executor executor;
    public final ProductCache productCache;
    public final n_2 connection;
    public final PendingStore pendingResults;
    public final PendingStore pendingProducts;

    /**
     * pendingResults and pendingProducts share one type, so swapping those two arguments still
     * compiles and only the order tells them apart.
     */
    public BillingController(Executor executor, ProductCache productCache, n_2 connection, PendingStore pendingResults, PendingStore pendingProducts) {
        this.executor = executor;
        this.productCache = productCache;
        this.connection = connection;
        this.pendingResults = pendingResults;
        this.pendingProducts = pendingProducts;
    }
}
