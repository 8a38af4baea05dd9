// Stand-in for the Play Billing client: the owned purchases query, run on the client's executor.
package engine;

import billing.BillingRequestCallback;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import store.BillingClient;
import store.BillingResult;

public final class ConnectionTask implements Callable {
    public final BillingClient client;
    public final BillingRequestCallback callback;

    public ConnectionTask(BillingClient client, BillingRequestCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    /** Answers a copy of the owned purchases on the main thread. */
    public Object call() {
        boolean ready = client.isReady();
        final BillingResult result = ready ? new BillingResult(0, "") : client.createBillingResult();
        final ArrayList purchases = new ArrayList();
        if (ready) {
            synchronized (BillingClient.owned) {
                purchases.addAll(BillingClient.owned);
            }
        }
        client.getMainThreadHandler().post(new Runnable() {
            public void run() {
                callback.onResponse(result, purchases);
            }
        });
        return null;
    }
}
