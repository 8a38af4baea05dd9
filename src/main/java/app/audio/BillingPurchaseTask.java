/*
 * A deferred billing step whose get() does one of three things, chosen by kind, which is set by
 * constructor argument order. Kind 0 runs a ConnectionTask through
 * BillingClient.executeWithTimeout with a 30000 ms limit and BillingRequestCallback as its
 * callback. Kind 1 builds a product-details query from productIds and passes a type-1
 * BillingCallbackTask, which answers the Flutter result. Kind 2 answers the result at once as
 * purchased. get() returns UnitValue.INSTANCE on every path except a rejected query, which returns
 * null.
 */
package app.audio;

import com.google.android.gms.internal.play_billing.a0_2;
import com.google.android.gms.internal.play_billing.v_2;
import com.google.android.gms.internal.play_billing.x0_2;

import app.billing.BillingPlugin;
import billing.BillingRequestCallback;
import io.flutter.plugin.common.MethodChannel;
import store.BillingClient;
import store.BillingResult;
import store.ProductParams;
import store.QueryParams;
import store.ProductBuilder;
import runtime.UnitValue;
import collections.CollectionUtils;
import logging.BillingLog;
import engine.ConnectionTask;
import functions.Supplier;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class BillingPurchaseTask implements Supplier {
    public final MethodChannel.Result result;
    public final BillingPlugin plugin;

    public final int kind;
    public final List productIds;

	@Override
	public final Object get() {
		UnitValue unit = UnitValue.INSTANCE;
		Iterable ids = this.productIds;
		switch (kind) {
			case 0:
				BillingRequestCallback callback = new BillingRequestCallback(result, plugin, ids, 1);
				BillingClient client = (BillingClient) plugin.billingClient;
				client.getClass();
				// A null return from executeWithTimeout is handled right away: a billing result is
				// created, logged and passed to the callback, so the caller is always answered.
				if (BillingClient.executeWithTimeout(new ConnectionTask(client, callback), 30000L, new x0_2(client, 2, callback), client.getMainThreadHandler(), client.getExecutor()) == null) {
					BillingResult billingResult = client.createBillingResult();
					client.logEvent(25, 9, billingResult);
					callback.onResponse(billingResult, a0_2.f);
				}
				return unit;
			case 1:
				ArrayList list = new ArrayList(CollectionUtils.size(ids));
				Iterator itIds = ids.iterator();
				while (itIds.hasNext()) {
					Object obj = itIds.next();
					String id = (String) obj;
					// Each id gets its own ProductBuilder, and the id is assigned before the null
					// check.
					ProductBuilder builder = new ProductBuilder(1);
					builder.productId = id;
					// A null id aborts the whole query: null is returned and the caller gets
					// nothing.
					if (id == null) {
						BillingLog.log("Product id must be provided.");
						return null;
					}
					list.add(new ProductParams(builder));
				}
				QueryParams queryParams = new QueryParams();
				if (list.isEmpty()) {
					BillingLog.log("Product list cannot be empty.");
					return null;
				} else {
					// The set gathers one type string per product, and the query goes on only when
					// at most one distinct string results.
					HashSet set = new HashSet();
					Iterator itList = list.iterator();
					while (itList.hasNext()) {
						Object obj = itList.next();
						ProductParams params = (ProductParams) obj;
						params.getClass();
						set.add("inapp");
					}
					if (set.size() <= 1) {
						// A null from v_2.j rejects the query with a log message, and nothing is
						// sent to result on that path.
						queryParams.productList = v_2.j(list);
						if (queryParams.productList != null) {
							// A fresh QueryParams carries only the product list into
							// queryProductDetails.
							QueryParams params = new QueryParams();
							params.productList = queryParams.productList;
							BillingClient billingClient = (BillingClient) plugin.billingClient;
							// Type 1 with plugin and result pairs with
							// BillingCallbackTask.onProductDetailsResult, which fills
							// plugin.productCache and replies on result.
							BillingCallbackTask detailsCallback = new BillingCallbackTask(plugin, 1, result);
							billingClient.queryProductDetails(params, detailsCallback);
							return unit;
						}
						BillingLog.log("Product list must be set to a non empty list.");
						return null;
					} else {
						BillingLog.log("All products should be of the same product type.");
						return null;
					}
				}
			default:
				// Only the ArrayList constructor sets kind 2, so this cast holds for that path.
				ArrayList purchasedIds = (ArrayList) ids;
				plugin.getClass();
				// Replies with status "purchased", the flag true and the given ids, without
				// touching the billing client.
				result.success(BillingPlugin.buildPurchaseResult("purchased", true, purchasedIds, null, null));
				return unit;
		}
	}

    /**
     * Argument order picks the kind. This constructor sets kind 1, the next sets 0, and the last
     * sets 2.
     */
    public BillingPurchaseTask(List productIds, BillingPlugin plugin, MethodChannel.Result result) {
        this.kind = 1;
        this.productIds = productIds;
        this.plugin = plugin;
        this.result = result;
    }

	public BillingPurchaseTask(BillingPlugin plugin, MethodChannel.Result result, List productIds) {
        this.kind = 0;
        this.plugin = plugin;
        this.result = result;
        this.productIds = productIds;
    }

    public BillingPurchaseTask(MethodChannel.Result result, BillingPlugin plugin, ArrayList productIds) {
        this.kind = 2;
        this.result = result;
        this.plugin = plugin;
        this.productIds = productIds;
    }
}
