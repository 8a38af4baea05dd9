// Stand-in for the Play Billing client: its builder's settings.
package store;

import android.content.Context;

import app.billing.BillingPlugin;

import config.PendingPurchasesConfig;

public final class BillingClientBuilder {
    public BillingPlugin listener;
    public PendingPurchasesConfig pendingPurchasesConfig;
    public boolean enabled;

    public BillingClientBuilder(Context context) {
    }

    public boolean usesExtendedClient() {
        return false;
    }
}
