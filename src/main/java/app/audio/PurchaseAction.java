/*
 * Runs one of two billing tasks and answers a Flutter method-channel result, picked by the kind
 * field that each constructor sets. Kind 0 finishes a restore: it flattens the product ids of
 * every purchase list, keeps those also in the given id list, removes duplicates in first-seen
 * order and replies with a "restored" result. Any other kind starts a purchase: it looks the
 * product up in the plugin's cache, builds flow parameters with an offer token, records the
 * pending result and product id on the plugin, then launches the flow. When a parameter check logs
 * and returns null, no reply is sent.
 */
package app.audio;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.internal.play_billing.v_2;

import app.billing.BillingPlugin;

import builders.DetailsBuilder;

import io.flutter.plugin.common.MethodChannel;

import functions.Supplier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import lists.DefaultSource;

import logging.BillingLog;

import modes.ProrationMode;

import runtime.UnitValue;

import store.BillingClient;
import store.BillingResult;
import store.FlowParams;
import store.OfferDetails;
import store.ProductDetails;
import store.ProductParams;
import store.PurchaseList;

import text.StringUtils;

public final class PurchaseAction implements Supplier
{
    /**
     * Purchase lists for kind 0; the BillingPlugin for kind 1.
     */
    public final Object source;
    /**
     * Product ids to keep for kind 0; the product id to buy for kind 1.
     */
    public final Object payload;
    /**
     * BillingResult copied into the restore reply for kind 0; the Activity the flow launches from
     * for kind 1.
     */
    public final Object extra;
    public final MethodChannel.Result result;
    /**
     * 0 from the restore constructor, 1 from the purchase constructor; get() treats every value
     * but 0 as a purchase.
     */
    public final int kind;

    @Override
    public final Object get()
    {
        switch (this.kind)
        {
            case 0:
            {
                List purchasedProductIds = (List) this.payload;
                BillingResult billingResult = (BillingResult) this.extra;
                ArrayList purchases = new ArrayList<>();

                // Each purchase list can hold several product ids, so all of them are gathered
                // into one flat list first.
                Iterator purchaseLists = ((ArrayList) this.source).iterator();
                while (purchaseLists.hasNext())
                {
                    purchases.addAll(((PurchaseList) purchaseLists.next()).getProductIds());
                }

                // Filtering keeps the order of the flattened list. For example, purchases [a, b,
                // a, c] with kept ids [a, c] give [a, a, c], and the LinkedHashSet below turns
                // that into [a, c].
                ArrayList productIds = new ArrayList<>();
                Iterator iterator = purchases.iterator();
                while (iterator.hasNext())
                {
                    Object next = iterator.next();
                    if (purchasedProductIds.contains(next))
                    {
                        productIds.add(next);
                    }
                }

                Map purchaseResult = BillingPlugin.buildPurchaseResult("restored", true, CollectionsKt.toList(new LinkedHashSet<>(productIds)), billingResult, null);
                this.result.success(purchaseResult);
                return UnitValue.INSTANCE;
            }
            default:
            {
                BillingPlugin plugin = (BillingPlugin) this.source;
                String productId = (String) this.payload;
                Activity activity = (Activity) this.extra;
                // Only products already in the plugin's cache can be bought; a miss goes to the
                // "unavailable" reply at the end.
                ProductDetails details = (ProductDetails) ((LinkedHashMap) plugin.productCache).get(productId);
                MethodChannel.Result callback = this.result;
                DefaultSource defaultSource = DefaultSource.INSTANCE;
                if (details != null)
                {
                    DetailsBuilder builder = new DetailsBuilder(23, false);
                    builder.productDetails = details;
                    // The default offer's token is set first as a baseline, so it stays in place
                    // if the chosen offer below has no usable token.
                    if (details.getDefaultOffer() != null)
                    {
                        details.getDefaultOffer().getClass();
                        String defaultToken = details.getDefaultOffer().offerToken;
                        if (defaultToken != null)
                        {
                            builder.offerToken = defaultToken;
                        }
                    }

                    // Prefer the first listed offer, falling back to the default offer
                    ArrayList offers = details.offers;
                    OfferDetails selectedOffer;
                    // An empty or null offer list, or a null first entry, falls back to the
                    // default offer. For example, offers = [] selects getDefaultOffer().
                    if (offers == null || (selectedOffer = (OfferDetails) (offers.isEmpty() ? null : offers.get(0))) == null)
                    {
                        selectedOffer = details.getDefaultOffer();
                    }

                    String offerId;
                    // A null or blank token counts as no token, which leaves the baseline token
                    // from above unchanged.
                    if (selectedOffer == null || (offerId = selectedOffer.offerToken) == null || StringUtils.isBlank(offerId))
                    {
                        offerId = null;
                    }

                    if (offerId != null)
                    {
                        if (TextUtils.isEmpty(offerId))
                        {
                            BillingLog.log("offerToken can not be empty");
                            return null;
                        }

                        builder.offerToken = offerId;
                    }

                    // The flow is built for exactly one product; the checks below log and return
                    // null without answering the callback.
                    List params = collections.CollectionUtils.listOf(new ProductParams(builder));
                    ArrayList paramList = new ArrayList<>(params);
                    if (paramList.isEmpty())
                    {
                        BillingLog.log("Details of the products must be provided.");
                        return null;
                    }

                    Iterator paramIterator = paramList.iterator();
                    while (paramIterator.hasNext())
                    {
                        if (paramIterator.next() == null)
                        {
                            BillingLog.log("ProductDetailsParams cannot be null.");
                            return null;
                        }
                    }

                    FlowParams flowParams = new FlowParams();
                    // Set to true only when the product details JSON holds a non-empty
                    // "packageName".
                    flowParams.hasPackageName = !((ProductParams) paramList.get(0)).productDetails.json.optString("packageName").isEmpty();
                    // No old purchase or external transaction id is supplied, so this check never fails
                    int hasOldPurchase = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
                    boolean noExternalId = TextUtils.isEmpty(null);
                    if (hasOldPurchase != 0 && !noExternalId)
                    {
                        BillingLog.log("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                        return null;
                    }

                    flowParams.prorationMode = new ProrationMode(5);
                    flowParams.extraParams = new ArrayList<>();
                    flowParams.productParams = v_2.j(paramList);
                    // Stored before launching so they are in place when launchFlow returns; they
                    // are cleared again below if the launch fails.
                    plugin.pendingResult = callback;
                    plugin.pendingProductId = productId;
                    BillingResult billingResult = ((BillingClient) plugin.billingClient).launchFlow(activity, flowParams);
                    billingResult.getClass();
                    // A nonzero response code means the flow did not start, so the pending state
                    // is dropped and the caller gets an "error" reply at once. On code 0 no reply
                    // is sent here, and the result stays in plugin.pendingResult.
                    if (billingResult.responseCode != 0)
                    {
                        plugin.pendingResult = null;
                        plugin.pendingProductId = null;
                        callback.success(BillingPlugin.buildPurchaseResult("error", false, defaultSource, billingResult, null));
                    }
                }
                else
                {
                    // The product was not found in the cache, so no billing call is made.
                    callback.success(BillingPlugin.buildPurchaseResult("unavailable", false, defaultSource, null, null));
                }

                return UnitValue.INSTANCE;
            }
        }
    }

    /**
     * Restore constructor; the plugin argument is not stored.
     */
    public PurchaseAction(MethodChannel.Result result, BillingPlugin plugin, ArrayList purchaseLists, List purchasedProductIds, BillingResult billingResult)
    {
        this.kind = 0;
        this.result = result;
        this.source = purchaseLists;
        this.payload = purchasedProductIds;
        this.extra = billingResult;
    }

    /**
     * Purchase constructor; get() reads the plugin's cache and client and writes its pending
     * fields.
     */
    public PurchaseAction(BillingPlugin plugin, String productId, MethodChannel.Result result, Activity activity)
    {
        this.kind = 1;
        this.source = plugin;
        this.payload = productId;
        this.result = result;
        this.extra = activity;
    }
}
