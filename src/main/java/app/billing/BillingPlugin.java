/*
 * Connects Flutter method-channel calls to a billing client for purchase, restore and product
 * loading. handleMethodCall checks the arguments, then executeWhenConnected makes sure the Play
 * Store package is installed and the client is connected before running a task that answers
 * through the MethodChannel.Result. A purchase is answered later: its Result and product id are
 * kept in pendingResult and pendingProductId until onPurchasesUpdated consumes them, acknowledges
 * a completed purchase and replies with a status map. The provider constructor and get() reuse the
 * same fields as providers to build a BillingController.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import app.audio.BillingCallbackTask;
import app.audio.PurchaseAction;
import app.audio.BillingPurchaseTask;
import app.audio.ResultMapper;

import cache.ProductCache;

import io.flutter.plugin.common.MethodChannel;

import io.flutter.plugin.common.MethodCall;

import store.AcknowledgeParams;
import store.BillingClient;
import store.BillingClientBuilder;
import store.BillingResult;
import store.ExtendedBillingClient;
import store.PurchaseList;

import collections.CollectionUtils;
import lists.DefaultSource;

import config.PendingPurchasesConfig;

import functions.Supplier;
import functions.ValueHandler;

import javax.inject.Provider;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import logging.BillingLog;

import org.json.JSONObject;

import provider.ScopedProviderSource;

import refs.Counter;

import store.PendingStore;

import text.StringUtils;

import tuples.KeyValuePair;

public final class BillingPlugin implements ScopedProviderSource {
    public final Object appContext;
    public final Object productCache;
    public final Object billingClient;
    /**
     * pendingResult and pendingProductId describe the single in-flight purchase.
     * onPurchasesUpdated reads and clears both, and handleMethodCall refuses a new purchase while
     * pendingResult is non-null.
     */
    public Object pendingResult;
    public Object pendingProductId;

    public BillingPlugin(Context context) {
        this.appContext = context.getApplicationContext();
        this.productCache = new LinkedHashMap();
        this.pendingResult = null;
        this.pendingProductId = null;
        // The builder gets this plugin as its purchases listener and a pending-purchases config;
        // the two checks below stop construction if either is missing.
        BillingClientBuilder builder = new BillingClientBuilder(context);
        builder.listener = this;
        builder.pendingPurchasesConfig = new PendingPurchasesConfig(6);
        builder.enabled = true;
        if (builder.listener == null) {
            BillingLog.logError("Please provide a valid listener for purchases updates.");
            throw null;
        }
        if (builder.pendingPurchasesConfig == null) {
            BillingLog.logError("Pending purchases for one-time products must be supported.");
            throw null;
        }
        PendingPurchasesConfig config = builder.pendingPurchasesConfig;
        BillingClient client;
        if (builder.listener != null) {
            BillingPlugin listener = builder.listener;
            // usesExtendedClient decides between ExtendedBillingClient and BillingClient; both
            // receive the same config, context, listener and builder.
            client = builder.usesExtendedClient()
                    ? new ExtendedBillingClient(config, context, listener, builder)
                    : new BillingClient(config, context, listener, builder);
        } else {
            client = builder.usesExtendedClient()
                    ? new ExtendedBillingClient(config, context, builder)
                    : new BillingClient(config, context, builder);
        }
        this.billingClient = client;
    }

    /**
     * Reads the productIds argument and treats a missing list as empty. It drops blank entries and
     * removes duplicates with a LinkedHashSet, so first-seen order is kept; for example ["a", " ",
     * "a", "b"] becomes ["a", "b"].
     */
    public static List extractProductIds(MethodCall call) {
        Iterable iterable = (List) call.argument("productIds");
        if (iterable == null) {
            iterable = DefaultSource.INSTANCE;
        }
        ArrayList ids = new ArrayList();
        for (Object id : iterable) {
            if (!StringUtils.isBlank((String) id)) {
                ids.add(id);
            }
        }
        return CollectionsKt.toList(new LinkedHashSet(ids));
    }

    /**
     * Builds the loadProducts reply map. responseCode is null when no BillingResult is given.
     * debugMessage prefers the explicit message, then the result's message, and falls back to an
     * empty string.
     */
    public static Map buildProductsResult(List products, BillingResult result, boolean available, String debugMessage) {
        return CollectionUtils.mapOf(new KeyValuePair("available", Boolean.valueOf(available)), new KeyValuePair("products", products), new KeyValuePair("responseCode", result != null ? Integer.valueOf(result.responseCode) : null), new KeyValuePair("debugMessage", debugMessage != null ? debugMessage : result != null && result.debugMessage != null ? result.debugMessage : ""));
    }

    /**
     * Purchase and restore replies use the same responseCode and debugMessage rules as
     * buildProductsResult, plus a status string, the supporter flag and the product ids.
     */
    public static Map buildPurchaseResult(String status, boolean isSupporter, List productIds, BillingResult result, String debugMessage) {
        return CollectionUtils.mapOf(new KeyValuePair("status", status), new KeyValuePair("isSupporter", Boolean.valueOf(isSupporter)), new KeyValuePair("productIds", productIds), new KeyValuePair("responseCode", result != null ? Integer.valueOf(result.responseCode) : null), new KeyValuePair("debugMessage", debugMessage != null ? debugMessage : result != null && result.debugMessage != null ? result.debugMessage : ""));
    }

    /**
     * Only purchases whose JSON has acknowledged set to false are sent for acknowledgement; a
     * missing key counts as already acknowledged. With nothing to acknowledge, onDone runs at
     * once. Otherwise the counter starts at the number of acknowledgements, and every
     * BillingCallbackTask shares it along with onDone.
     */
    public void acknowledgePurchases(List purchases, Supplier onDone) {
        ArrayList unacknowledged = new ArrayList();
        for (Object purchase : purchases) {
            if (!((PurchaseList) purchase).json.optBoolean("acknowledged", true)) {
                unacknowledged.add(purchase);
            }
        }
        if (unacknowledged.isEmpty()) {
            onDone.get();
            return;
        }
        Counter counter = new Counter();
        counter.count = unacknowledged.size();
        Iterator it = unacknowledged.iterator();
        while (it.hasNext()) {
            JSONObject json = ((PurchaseList) it.next()).json;
            // The token comes from the "token" key, falling back to "purchaseToken".
            String token = json.optString("token", json.optString("purchaseToken"));
            if (token == null) {
                BillingLog.logError("Purchase token must be set");
                return;
            }
            AcknowledgeParams params = new AcknowledgeParams(0);
            params.purchaseToken = token;
            ((BillingClient) this.billingClient).acknowledgePurchase(params, new BillingCallbackTask(counter, 0, onDone));
        }
    }

    /**
     * Dispatches purchase, restore and loadProducts; any other method gets notImplemented. Each
     * call passes two ResultMapper handlers to executeWhenConnected, one for errors and one for
     * connection failures. Their mode numbers are 0 and 1 for loadProducts, 2 and 3 for purchase,
     * and 4 and 5 for restore.
     */
    public void handleMethodCall(Activity activity, MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        List empty = DefaultSource.INSTANCE;
        if (method.equals("purchase")) {
            String productId = (String) call.argument("productId");
            // A missing or blank productId is answered with status "error" without contacting the
            // client.
            if (productId == null || StringUtils.isBlank(productId)) {
                result.success(buildPurchaseResult("error", false, empty, null, null));
                return;
            }
            // Only one purchase flow may be pending at a time.
            if (this.pendingResult != null) {
                result.success(buildPurchaseResult("busy", false, empty, null, null));
                return;
            }
            executeWhenConnected(new ResultMapper(result, this, 2), new ResultMapper(result, this, 3), new PurchaseAction(this, productId, result, activity));
            return;
        }
        if (method.equals("restore")) {
            List productIds = extractProductIds(call);
            // If filtering leaves no ids, restore answers "not_found" without connecting.
            if (productIds.isEmpty()) {
                result.success(buildPurchaseResult("not_found", false, empty, null, null));
                return;
            }
            executeWhenConnected(new ResultMapper(result, this, 4), new ResultMapper(result, this, 5), new BillingPurchaseTask(this, result, productIds));
            return;
        }
        if (method.equals("loadProducts")) {
            List productIds = extractProductIds(call);
            if (productIds.isEmpty()) {
                // An empty id list yields available false with an empty product list.
                result.success(buildProductsResult(empty, null, false, null));
                return;
            }
            executeWhenConnected(new ResultMapper(result, this, 0), new ResultMapper(result, this, 1), new BillingPurchaseTask(productIds, this, result));
            return;
        }
        result.notImplemented();
    }

    /**
     * Answers the pending purchase, if any; updates with no pending Result are ignored. Both
     * pending fields are cleared before replying, so the next purchase is not rejected as busy.
     * Response code 0 looks for a purchase containing the pending product id and 1 means
     * cancelled. Every other code is reported as "error" with the BillingResult attached.
     */
    public void onPurchasesUpdated(BillingResult billingResult, List purchases) {
        billingResult.getClass();
        MethodChannel.Result methodResult = (MethodChannel.Result) this.pendingResult;
        if (methodResult == null) {
            return;
        }
        String productId = (String) this.pendingProductId;
        this.pendingResult = null;
        this.pendingProductId = null;
        int responseCode = billingResult.responseCode;
        List empty = DefaultSource.INSTANCE;
        if (responseCode == 0) {
            Object candidate;
            // A null purchase list is treated as empty. The first purchase listing the pending
            // product id is chosen; none matches when the id is null, which ends in "error".
            Iterator it = (purchases != null ? purchases : empty).iterator();
            while (true) {
                if (!it.hasNext()) {
                    candidate = null;
                    break;
                } else {
                    candidate = it.next();
                    if (productId != null && ((PurchaseList) candidate).getProductIds().contains(productId)) {
                        break;
                    }
                }
            }
            PurchaseList purchaseList = (PurchaseList) candidate;
            if (purchaseList == null) {
                methodResult.success(buildPurchaseResult("error", false, empty, billingResult, null));
                return;
            }
            ArrayList productIds = purchaseList.getProductIds();
            // A missing purchaseState defaults to 1. Every raw value other than 4 maps to state 1,
            // so such a purchase is acknowledged before the reply.
            int rawState = purchaseList.json.optInt("purchaseState", 1);
            // A raw purchase state of 4 marks a pending purchase.
            int state = 1;
            if (rawState == 4) {
                state = 2;
            }
            // Completed purchases are acknowledged first. BillingPurchaseTask then gets the product ids
            // to build the final reply.
            if (state == 1) {
                acknowledgePurchases(CollectionUtils.listOf(purchaseList), new BillingPurchaseTask(methodResult, this, productIds));
                return;
            } else {
                if (state == 2) {
                    methodResult.success(buildPurchaseResult("pending", false, productIds, null, null));
                    return;
                }
                methodResult.success(buildPurchaseResult("error", false, productIds, null, null));
                return;
            }
        }
        if (responseCode == 1) {
            methodResult.success(buildPurchaseResult("cancelled", false, empty, billingResult, null));
            return;
        }
        methodResult.success(buildPurchaseResult("error", false, empty, billingResult, null));
    }

    /**
     * Runs action only once the client can be used. If the package com.android.vending is not
     * installed, onConnectionFailed gets an IllegalStateException and nothing else runs. A
     * connected or ready client runs action immediately on the calling thread, and any thrown
     * error goes to onConnectionFailed. Otherwise startConnection receives a callback holding this
     * plugin, both handlers and the action, and a failure to start is reported the same way.
     */
    public void executeWhenConnected(ValueHandler onError, ValueHandler onConnectionFailed, Supplier action) {
        BillingClient client = (BillingClient) this.billingClient;
        Context context = (Context) this.appContext;
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException unused) {
            onConnectionFailed.handle(new IllegalStateException("Google Play Store is not available."));
            return;
        }
        if (client.connected || client.isReady()) {
            try {
                action.get();
                return;
            } catch (Throwable error) {
                onConnectionFailed.handle(error);
                return;
            }
        }
        try {
            client.startConnection(
                new com.google.android.gms.internal.play_billing.n_2(this, onConnectionFailed, action, onError)
            );
        } catch (Throwable error) {
            onConnectionFailed.handle(error);
        }
    }

    /**
     * Expects every field to hold a provider, as the provider constructor sets them; each
     * provider's value is passed to a new BillingController.
     */
    @Override
    public Object get() {
        return new BillingController(
                (Executor) ((Provider) this.appContext).get(),
                (ProductCache) ((Provider) this.productCache).get(),
                (com.google.android.gms.internal.play_billing.n_2) ((com.google.android.gms.internal.play_billing.n_2) this.billingClient).get(),
                (PendingStore) ((Provider) this.pendingResult).get(),
                (PendingStore) ((Provider) this.pendingProductId).get());
    }

    /**
     * Stores the providers as given; no billing client is built here.
     */
    public BillingPlugin(
            Provider appContext,
            Provider productCache,
            com.google.android.gms.internal.play_billing.n_2 billingClient,
            Provider pendingResult,
            Provider pendingProductId) {
        this.appContext = appContext;
        this.productCache = productCache;
        this.billingClient = billingClient;
        this.pendingResult = pendingResult;
        this.pendingProductId = pendingProductId;
    }
}
