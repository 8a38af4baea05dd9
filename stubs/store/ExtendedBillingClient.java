// Stand-in for the Play Billing client: the extended client type, same store and behaviour.
package store;

import android.content.Context;

import app.billing.BillingPlugin;

import config.PendingPurchasesConfig;

public class ExtendedBillingClient extends BillingClient {
    public ExtendedBillingClient(PendingPurchasesConfig config, Context context, BillingPlugin listener, BillingClientBuilder builder) {
        super(config, context, listener, builder);
    }

    public ExtendedBillingClient(PendingPurchasesConfig config, Context context, BillingClientBuilder builder) {
        super(config, context, builder);
    }
}
