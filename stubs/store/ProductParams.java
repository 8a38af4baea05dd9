// Stand-in for the Play Billing client: one product entry of a query or a purchase flow.
package store;

import builders.DetailsBuilder;

public final class ProductParams {
    public final String productId;
    public final ProductDetails productDetails;

    public ProductParams(ProductBuilder builder) {
        this.productId = builder.productId;
        this.productDetails = null;
    }

    public ProductParams(DetailsBuilder builder) {
        this.productDetails = builder.productDetails;
        this.productId = builder.productDetails.productId;
    }
}
