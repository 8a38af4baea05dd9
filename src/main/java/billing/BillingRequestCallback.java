package billing;

import app.audio.PurchaseAction;
import app.billing.BillingPlugin;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lists.DefaultSource;

import store.BillingResult;
import store.PurchaseList;

/**
 * Answers a "restore" call from the owned purchases: only purchases that list one of the requested
 * ids and are not pending are restored, after they are acknowledged.
 */
public final class BillingRequestCallback {
    public final MethodChannel.Result result;
    public final BillingPlugin plugin;
    public final Iterable productIds;
    public final int kind;

    public BillingRequestCallback(MethodChannel.Result result, BillingPlugin plugin, Iterable productIds, int kind) {
        this.result = result;
        this.plugin = plugin;
        this.productIds = productIds;
        this.kind = kind;
    }

    public void onResponse(BillingResult billingResult, List purchases) {
        // Any non-zero code answers "error" with an empty list and the raw result.
        if (billingResult.responseCode != 0) {
            result.success(BillingPlugin.buildPurchaseResult("error", false, DefaultSource.INSTANCE, billingResult, null));
            return;
        }
        // productIds must be a List here, as the cast requires.
        List ids = (List) productIds;
        ArrayList kept = new ArrayList();
        Iterator it = purchases.iterator();
        while (it.hasNext()) {
            // A missing purchaseState reads as 1, so such a purchase counts as not pending.
            PurchaseList purchase = (PurchaseList) it.next();
            // A raw purchase state of 4 marks a pending purchase, which is not restored yet.
            if (purchase.json.optInt("purchaseState", 1) == 4) {
                continue;
            }
            // One matching id is enough; the break keeps a purchase from being added twice.
            for (Object id : purchase.getProductIds()) {
                if (ids.contains(id)) {
                    kept.add(purchase);
                    break;
                }
            }
        }
        // Nothing matched, or every match was pending: answer "not_found" and acknowledge nothing.
        if (kept.isEmpty()) {
            result.success(BillingPlugin.buildPurchaseResult("not_found", false, DefaultSource.INSTANCE, billingResult, null));
            return;
        }
        // No answer is sent here; result goes to PurchaseAction with the kept purchases.
        plugin.acknowledgePurchases(kept, new PurchaseAction(result, plugin, kept, ids, billingResult));
    }
}
