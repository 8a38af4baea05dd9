// Stand-in for the Play Billing client: one purchase, held as its JSON.
package store;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** purchaseState 1 is a completed purchase, 4 a pending one. */
public final class PurchaseList {
    public final JSONObject json;

    public PurchaseList(String productId, String purchaseToken, int purchaseState, boolean acknowledged) {
        HashMap map = new HashMap();
        map.put("productId", productId);
        map.put("purchaseToken", purchaseToken);
        map.put("purchaseState", purchaseState);
        map.put("acknowledged", acknowledged);
        this.json = new JSONObject(map);
    }

    public ArrayList getProductIds() {
        ArrayList ids = new ArrayList();
        ids.add(json.optString("productId"));
        return ids;
    }

    void setAcknowledged() {
        try {
            json.put("acknowledged", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
