// Stand-in for the Play Billing client: one product of the catalogue.
package store;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public final class ProductDetails {
    public final String productId;
    public final String title;
    public final String name;
    public final String description;
    public final ArrayList offers = new ArrayList();
    public final JSONObject json;

    /** A product with one offer at the given price, e.g. ("supporter", "Supporter", "Thanks", "€2.99", "EUR"). */
    public ProductDetails(String productId, String title, String description, String price, String currency) {
        this.productId = productId;
        this.title = title;
        this.name = title;
        this.description = description;
        offers.add(new OfferDetails(productId + "-offer", price, currency));
        HashMap map = new HashMap();
        map.put("productId", productId);
        map.put("title", title);
        map.put("name", title);
        map.put("description", description);
        this.json = new JSONObject(map);
    }

    /** The first offer, or null when there is none. */
    public OfferDetails getDefaultOffer() {
        return offers.isEmpty() ? null : (OfferDetails) offers.get(0);
    }
}
