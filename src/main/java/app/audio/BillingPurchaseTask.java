package app.audio;

import com.google.android.gms.internal.play_billing.a0_2;
import com.google.android.gms.internal.play_billing.s_2;
import com.google.android.gms.internal.play_billing.v_2;
import com.google.android.gms.internal.play_billing.x0_2;

import app.billing.BillingPlugin;
import billing.BillingRequestCallback;
import callbacks.MapCallback;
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

/**
 * A single Supplier with three behaviours, picked by the constructor: 0 runs a connection task, 1
 * queries product details, and 2 reports a purchase.
 */
public final class BillingPurchaseTask implements Supplier {
    public final MapCallback listener;
    public final BillingPlugin billingClient;

    public final int purchaseState;
    public final List productIds;

	@Override
	public final Object get() {
		int state = this.purchaseState;
		UnitValue unit = UnitValue.INSTANCE;
		Iterable ids = this.productIds;
		BillingPlugin plugin = billingClient;
		MapCallback result = this.listener;
		switch (state) {
			case 0:
				BillingRequestCallback callback = new BillingRequestCallback(result, plugin, ids, 1);
				BillingClient client = (BillingClient) plugin.billingClient;
				client.getClass();
				// Waits up to 30 s. A null return means the task was not started, so a result is
				// built and logged here and the callback is answered directly. This leaves no
				// request unanswered.
				if (BillingClient.executeWithTimeout(new ConnectionTask(client, callback), 30000L, new x0_2(client, 2, callback), client.getMainThreadHandler(), client.getExecutor()) == null) {
					BillingResult billingResult = client.createBillingResult();
					client.logEvent(25, 9, billingResult);
					s_2 unusedConstant = v_2.c;
					callback.onResponse(billingResult, a0_2.f);
				}
				return unit;
			case 1:
				ArrayList list = new ArrayList(CollectionUtils.size(ids));
				Iterator itIds = ids.iterator();
				while (itIds.hasNext()) {
					Object obj = itIds.next();
					String id = (String) obj;
					ProductBuilder builder = new ProductBuilder(1);
					builder.productId = id;
					// A null id aborts the whole query: null is returned and the listener gets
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
					HashSet set = new HashSet();
					Iterator itList = list.iterator();
					while (itList.hasNext()) {
						Object obj = itList.next();
						ProductParams params = (ProductParams) obj;
						params.getClass();
						// Every product is typed "inapp", so the same-type check below passes
						// whenever the list is non-empty.
						set.add("inapp");
					}
					if (set.size() <= 1) {
						queryParams.productList = v_2.j(list);
						if (queryParams.productList != null) {
							QueryParams params = new QueryParams();
							params.productList = queryParams.productList;
							BillingClient billingClient = (BillingClient) plugin.billingClient;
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
				// Only the ArrayList constructor sets state 2, so this cast holds for that path.
				ArrayList list2 = (ArrayList) ids;
				plugin.getClass();
				result.success(BillingPlugin.buildPurchaseResult("purchased", true, list2, null, null));
				return unit;
		}
	}

    /**
     * Argument order picks the mode. This constructor sets state 1, the next sets 0, and the last
     * sets 2.
     */
    public BillingPurchaseTask(List productIds, BillingPlugin billingClient, MapCallback listener) {
        this.purchaseState = 1;
        this.productIds = productIds;
        this.billingClient = billingClient;
        this.listener = listener;
    }

	public BillingPurchaseTask(BillingPlugin billingClient, MapCallback listener, List productIds) {
        this.purchaseState = 0;
        this.billingClient = billingClient;
        this.listener = listener;
        this.productIds = productIds;
    }

    public BillingPurchaseTask(MapCallback listener, BillingPlugin billingClient, ArrayList productIds) {
        this.purchaseState = 2;
        this.listener = listener;
        this.billingClient = billingClient;
        this.productIds = productIds;
    }
}
