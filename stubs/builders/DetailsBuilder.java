// Stand-in for the Play Billing client: builder of a purchase flow's product entry.
package builders;

import store.ProductDetails;

public final class DetailsBuilder {
    public ProductDetails productDetails;
    public String offerToken;

    public DetailsBuilder(int unused, boolean unusedFlag) {
    }
}
