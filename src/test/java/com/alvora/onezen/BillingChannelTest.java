/*
 * Drives the billing channel against a BillingClient whose static catalogue, owned purchases and
 * nextFlow each test fills in. Billing replies come after the call returns, so each call goes
 * through await before its map is read. A store counts as present only once its package is
 * installed on the shadow package manager. loadProducts fills the plugin's product cache, which
 * purchase needs, so purchase tests load first.
 */
package com.alvora.onezen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import store.BillingClient;
import store.ProductDetails;
import store.PurchaseList;

public class BillingChannelTest extends ChannelTestBase {
    /**
     * Without this package, loadProducts reports that the store is not available.
     */
    void installStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(store);
    }

    void sellSupporter() {
        installStore();
        // Adds one product to the catalogue that loadProducts answers from.
        BillingClient.catalogue.add(new ProductDetails("supporter", "Supporter", "Thanks", "€2.99", "EUR"));
    }

    /**
     * ids is passed on as given, so a test can also send something that is not a list.
     */
    Map loadProducts(Object ids) throws InterruptedException {
        return await(call(BILLING, "loadProducts", args("productIds", ids))).map();
    }

    Map billing(String method, Map arguments) throws InterruptedException {
        return await(call(BILLING, method, arguments)).map();
    }

    boolean acknowledged(int index) {
        // Reads the acknowledged flag from the JSON of the owned purchase at that index;
        // optBoolean gives false when the flag is absent.
        return ((PurchaseList) BillingClient.owned.get(index)).json.optBoolean("acknowledged");
    }

    @Test
    public void loadProductsAnswersTheCataloguesProducts() throws Exception {
        sellSupporter();
        // Blank and repeated ids are dropped and unknown ones find nothing, so exactly one product
        // comes back.
        Map reply = loadProducts(Arrays.asList("supporter", " ", "supporter", "other"));
        assertEquals(Boolean.TRUE, reply.get("available"));
        assertEquals(0, reply.get("responseCode"));
        List products = (List) reply.get("products");
        assertEquals(1, products.size());
        Map product = (Map) products.get(0);
        assertEquals("supporter", product.get("id"));
        assertEquals("Supporter", product.get("title"));
        assertEquals("Thanks", product.get("description"));
        assertEquals("€2.99", product.get("price"));
        assertEquals("EUR", product.get("currencyCode"));
        // The offer token is the product id followed by -offer.
        assertEquals("supporter-offer", product.get("offerToken"));
        // Loaded products are cached on the plugin by id, and this cache is what purchase looks
        // in.
        assertTrue(((Map) activity.billingPlugin.productCache).containsKey("supporter"));
    }

    @Test
    public void loadProductsWithoutIdsStoreOrProducts() throws Exception {
        // A list of only blank ids is answered as unavailable with no responseCode at all.
        Map noIds = loadProducts(Arrays.asList(" "));
        assertEquals(Boolean.FALSE, noIds.get("available"));
        assertNull(noIds.get("responseCode"));

        Map noStore = loadProducts(Arrays.asList("supporter"));
        assertEquals(Boolean.FALSE, noStore.get("available"));
        // Without the store package the reply carries a debug message.
        assertEquals("Google Play Store is not available.", noStore.get("debugMessage"));

        installStore();
        // With the store present but an empty catalogue, the code is 0 and nothing is available.
        Map none = loadProducts(Arrays.asList("supporter"));
        assertEquals(Boolean.FALSE, none.get("available"));
        assertEquals(0, none.get("responseCode"));

        // A string in place of a list is still answered, as unavailable with an empty product
        // list.
        Map thrown = loadProducts("supporter");
        assertEquals(Boolean.FALSE, thrown.get("available"));
        assertEquals(Collections.EMPTY_LIST, thrown.get("products"));
    }

    @Test
    public void purchaseIsCancelledUnlessTheFlowIsPaid() throws Exception {
        sellSupporter();
        loadProducts(Arrays.asList("supporter"));
        // With nextFlow left at 0 the purchase flow ends as cancelled and nothing becomes owned.
        Map unpaid = billing("purchase", args("productId", "supporter"));
        assertEquals("cancelled", unpaid.get("status"));
        assertEquals(Boolean.FALSE, unpaid.get("isSupporter"));
        assertTrue(BillingClient.owned.isEmpty());

        // With nextFlow at 1 the flow is paid, and the new purchase ends acknowledged.
        BillingClient.nextFlow = 1;
        Map paid = billing("purchase", args("productId", "supporter"));
        assertEquals("purchased", paid.get("status"));
        assertEquals(Boolean.TRUE, paid.get("isSupporter"));
        assertEquals(Arrays.asList("supporter"), paid.get("productIds"));
        assertTrue(acknowledged(0));

        // With nextFlow at 4 the purchase is pending and stays unacknowledged.
        BillingClient.nextFlow = 4;
        Map pending = billing("purchase", args("productId", "supporter"));
        assertEquals("pending", pending.get("status"));
        assertFalse(acknowledged(1));
    }

    @Test
    public void purchaseRefusesBlankBusyAndUnloadedProducts() throws Exception {
        sellSupporter();
        // A blank id is an error; a real id whose product was never loaded is unavailable.
        assertEquals("error", billing("purchase", args("productId", " ")).get("status"));
        assertEquals("unavailable", billing("purchase", args("productId", "supporter")).get("status"));

        loadProducts(Arrays.asList("supporter"));
        // The first purchase is left open so that the second one finds the plugin busy.
        Reply first = call(BILLING, "purchase", args("productId", "supporter"));
        assertEquals("busy", billing("purchase", args("productId", "supporter")).get("status"));
        // The open purchase still completes, as cancelled, since nextFlow is 0.
        assertEquals("cancelled", await(first).map().get("status"));
    }

    @Test
    public void restoreAcknowledgesAndAnswersEachOwnedIdOnce() throws Exception {
        installStore();
        // Two supporter purchases and one other; only supporter is asked for in the restore.
        BillingClient.owned.add(new PurchaseList("supporter", "t1", 1, false));
        BillingClient.owned.add(new PurchaseList("supporter", "t2", 1, true));
        BillingClient.owned.add(new PurchaseList("other", "t3", 1, false));
        Map reply = billing("restore", args("productIds", Arrays.asList("supporter")));
        assertEquals("restored", reply.get("status"));
        assertEquals(Boolean.TRUE, reply.get("isSupporter"));
        // The id is listed once although two purchases hold it.
        assertEquals(Arrays.asList("supporter"), reply.get("productIds"));
        assertTrue(acknowledged(0));
        // The purchase that was not asked for stays unacknowledged.
        assertFalse(acknowledged(2));
    }

    @Test
    public void restoreFindsNothingWithoutIdsOrOwnedCompletedPurchases() throws Exception {
        // An empty id list is not_found even before the store is installed.
        assertEquals("not_found", billing("restore", args("productIds", Arrays.asList())).get("status"));
        installStore();
        // A supporter purchase in state 4 does not count as owned, so the restore finds nothing.
        BillingClient.owned.add(new PurchaseList("supporter", "t1", 4, false));
        BillingClient.owned.add(new PurchaseList("other", "t2", 1, false));
        assertEquals("not_found", billing("restore", args("productIds", Arrays.asList("supporter"))).get("status"));
        assertFalse(acknowledged(1));
    }

    @Test
    public void destroyDropsThePendingPurchaseAndEndsTheConnection() throws Exception {
        sellSupporter();
        loadProducts(Arrays.asList("supporter"));
        call(BILLING, "purchase", args("productId", "supporter"));
        // The plugin and client are kept in locals because destroy sets activity.billingPlugin to
        // null.
        app.billing.BillingPlugin plugin = activity.billingPlugin;
        BillingClient client = (BillingClient) plugin.billingClient;
        assertEquals("supporter", plugin.pendingProductId);
        // Destroying the activity clears the pending purchase and its result, disconnects the
        // client and drops the plugin.
        controller.destroy();
        assertNull(plugin.pendingProductId);
        assertNull(plugin.pendingResult);
        assertFalse(client.connected);
        assertNull(activity.billingPlugin);
    }
}
