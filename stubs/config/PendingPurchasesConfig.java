// Stand-in for the Play Billing client: pending purchases setting (a plain value).
package config;

public final class PendingPurchasesConfig {
    public final int value;

    public PendingPurchasesConfig(int value) {
        this.value = value;
    }
}
