// Stand-in for the Play Billing client: builder of a queried product entry.
package store;

public final class ProductBuilder {
    public String productId;

    public ProductBuilder(int unused) {
    }
}
