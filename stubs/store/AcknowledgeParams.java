// Stand-in for the Play Billing client: acknowledge request parameters.
package store;

public final class AcknowledgeParams {
    public String purchaseToken;

    public AcknowledgeParams(int unused) {
    }
}
