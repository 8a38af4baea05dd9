// Stand-in for the Play Billing client: a product's offer (token and price).
package store;

public final class OfferDetails {
    public final String offerToken;
    public final String price;
    public final String currency;

    public OfferDetails(String offerToken, String price, String currency) {
        this.offerToken = offerToken;
        this.price = price;
        this.currency = currency;
    }
}
