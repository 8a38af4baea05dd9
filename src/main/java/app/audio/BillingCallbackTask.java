/*
 * Groups several unrelated callbacks in one class, and owner and callback are cast to a different
 * pair of types in each method. A caller must therefore build it with the objects the invoked
 * method expects. execute either deletes stored events by id (type 2) or records drop counts per
 * key (any other type). apply loads a batch of persisted events, fills any spare room from other
 * priority levels and attaches their metadata rows. onResult counts down a shared counter, and
 * onProductDetailsResult caches product details and answers a Flutter method call with one map per
 * product.
 */
package app.audio;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.google.android.gms.internal.play_billing.n_2;

import io.flutter.plugin.common.MethodChannel;
import store.BillingResult;
import store.ProductDetails;
import store.OfferDetails;
import tuples.KeyValuePair;
import collections.CollectionUtils;
import lists.DefaultSource;
import text.StringUtils;
import app.billing.BillingPlugin;
import refs.Counter;
import functions.Supplier;
import upload.EventUploader;
import persistence.DatabaseFunction;
import persistence.EventMetadata;
import store.EventStore;
import persistence.PersistedEvent;
import store.StoreConfig;
import sync.GuardedTask;
import transport.Event;
import transport.EventBuilder;
import transport.EventContext;
import priority.PriorityLevel;
import metrics.DropReason;
import results.ResultHolder;
import logging.BillingLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public final class BillingCallbackTask implements GuardedTask, DatabaseFunction {
    public final int taskType;
    /**
     * Untyped, because each entry point reads owner and callback as different classes, as listed
     * in each method below.
     */
    public final Object owner;
    public final Object callback;

    public BillingCallbackTask(Object owner, int taskType, Object callback) {
        this.taskType = taskType;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public Object execute() {
        switch (this.taskType) {
            case 2:
                EventUploader uploader = (EventUploader) this.owner;
                Iterable ids = (Iterable) this.callback;
                EventStore store = uploader.eventStore;
                // getClass() here only makes a null store throw NullPointerException before any
                // SQL is built.
                store.getClass();
                // An empty id iterable skips compiling and running any statement at all.
                if (ids.iterator().hasNext()) {
                    String s = "DELETE FROM events WHERE _id in ".concat(EventStore.formatIds(ids));
                    // try-with-resources closes the compiled statement even when execute throws.
                    try (SQLiteStatement statement = store.getDatabase().compileStatement(s)) {
                        statement.execute();
                    }
                }
                return null;
            default:
                EventUploader countingUploader = (EventUploader) this.owner;
                // The map's keys are strings and its values Integers, and each pair is recorded as
                // a dropped count under DropReason.INVALID_PAYLOD.
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.callback).entrySet()) {
                    EventStore metricsStore = countingUploader.metricsStore;
                    long count = ((Integer) entry.getValue()).intValue();
                    String key = (String) entry.getKey();
                    metricsStore.recordDropped(count, DropReason.INVALID_PAYLOD, key);
                }
                return null;
        }
    }

    @Override
    public Object apply(Object obj) {
        EventStore store = (EventStore) this.owner;
        EventContext eventContext = (EventContext) this.callback;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        StoreConfig config = store.config;
        // The requested context's priority is loaded first, up to the full batch size. Other
        // priorities then fill only what is left, in enum order.
        ArrayList list = store.loadEvents(database, eventContext, config.loadBatchSize);
        for (PriorityLevel priority : PriorityLevel.values()) {
            if (priority != eventContext.priority) {
                int remaining = config.loadBatchSize - list.size();
                // Example: with a batch size of 100, if 60 events came back, the next priority is
                // asked for at most 40, and the loop stops once the room reaches 0.
                if (remaining <= 0) {
                    break;
                }
                // The builder is given this context's backendName and extras plus the loop's
                // priority, and the context it builds is queried for only the remaining room.
                n_2 contextBuilder = EventContext.builder();
                contextBuilder.o(eventContext.backendName);
                if (priority == null) {
                    BillingLog.logError("Null priority");
                    return null;
                }
                contextBuilder.f = priority;
                contextBuilder.e_2 = eventContext.extras;
                list.addAll(store.loadEvents(database, contextBuilder.a(), remaining));
            }
        }
        HashMap hashMap = new HashMap();
        // Builds a selection such as event_id IN (4,7): a comma goes after every id except the
        // last.
        StringBuilder selection = new StringBuilder("event_id IN (");
        for (int index = 0; index < list.size(); index++) {
            selection.append(((PersistedEvent) list.get(index)).id);
            if (index < list.size() - 1) {
                selection.append(',');
            }
        }
        StringBuilder closedSelection = selection.append(')');
        // Columns come back in the order listed, so index 0 is event_id, 1 is name and 2 is value.
        Cursor query = database.query("event_metadata", new String[]{"event_id", "name", "value"}, closedSelection.toString(), null, null, null, null);
        try {
            while (query.moveToNext()) {
                long eventId = query.getLong(0);
                // Metadata rows are grouped per event id into a set, with one set created on the
                // first row seen for each id.
                Set set = (Set) hashMap.get(eventId);
                if (set == null) {
                    set = new HashSet();
                    hashMap.put(eventId, set);
                }
                set.add(new EventMetadata(query.getString(1), query.getString(2)));
            }
        } finally {
            // The cursor is closed in finally, so a read failure inside the loop does not leak it.
            query.close();
        }
        ListIterator listIterator = list.listIterator();
        while (listIterator.hasNext()) {
            PersistedEvent event = (PersistedEvent) listIterator.next();
            long eventId = event.id;
            // Events with no metadata rows stay in the list unchanged.
            if (!hashMap.containsKey(eventId)) {
                continue;
            } else {
                EventBuilder eventBuilder = event.event.toBuilder();
                for (EventMetadata metadata : (Set<EventMetadata>) hashMap.get(eventId)) {
                    eventBuilder.addMetadata(metadata.name, metadata.value);
                }
                EventContext context = event.context;
                Event rebuilt = eventBuilder.build();
                // listIterator.set replaces the entry in place, so the returned list keeps the
                // load order.
                listIterator.set(new PersistedEvent(eventId, context, rebuilt));
            }
        }
        return list;
    }

    /**
     * owner is a shared Counter and callback a Supplier. Each result decrements the count, and the
     * supplier runs once the count reaches zero or below, so with a count of 3 the third result
     * runs it.
     */
    public void onResult(BillingResult result) {
        Counter counter = (Counter) this.owner;
        Supplier supplier = (Supplier) this.callback;
        result.getClass();
        int remaining = --counter.count;
        if (remaining <= 0) {
            supplier.get();
        }
    }

    /**
     * owner is the BillingPlugin and callback the Flutter result to answer. Only response code 0
     * takes the path that rebuilds the cache.
     */
    public void onProductDetailsResult(BillingResult result, ResultHolder details) {
        BillingPlugin plugin = (BillingPlugin) this.owner;
        LinkedHashMap cache = (LinkedHashMap) plugin.productCache;
        MethodChannel.Result listener = (MethodChannel.Result) this.callback;
        result.getClass();
        if (result.responseCode == 0) {
            List detailsList = (List) details.items;
            detailsList.getClass();
            // Clearing first means the cache holds only this response's products; if an id
            // repeats, the later entry wins.
            cache.clear();
            Iterator iter = detailsList.iterator();
            while (iter.hasNext()) {
                ProductDetails product = (ProductDetails) iter.next();
                String id = product.productId;
                cache.put(id, product);
            }
            // The reply keeps the order of detailsList, with one map per product.
            ArrayList products = new ArrayList(CollectionUtils.size(detailsList));
            Iterator productIter = detailsList.iterator();
            while (productIter.hasNext()) {
                ProductDetails product = (ProductDetails) productIter.next();
                ArrayList offers = product.offers;
                OfferDetails firstOffer;
                if (offers == null) {
                    firstOffer = null;
                } else if (offers.isEmpty()) {
                    firstOffer = null;
                } else {
                    firstOffer = (OfferDetails) offers.get(0);
                }
                // A product with no listed offer falls back to its own getDefaultOffer().
                if (firstOffer == null) {
                    firstOffer = product.getDefaultOffer();
                }
                String productId = product.productId;
                KeyValuePair pair = new KeyValuePair("id", productId);
                String title = product.title;
                // An empty title falls back to the product's name.
                if (StringUtils.isEmpty(title)) {
                    title = product.name;
                }
                KeyValuePair titlePair = new KeyValuePair("title", title);
                String description = product.description;
                KeyValuePair descPair = new KeyValuePair("description", description);
                String price;
                if (firstOffer == null) {
                    price = null;
                } else {
                    price = firstOffer.price;
                }
                // A missing offer or price is sent as an empty string, never null, and the
                // currency below is handled the same way.
                if (price == null) {
                    price = "";
                }
                KeyValuePair pricePair = new KeyValuePair("price", price);
                String currency;
                if (firstOffer == null) {
                    currency = null;
                } else {
                    currency = firstOffer.currency;
                }
                if (currency == null) {
                    currency = "";
                }
                KeyValuePair currencyPair = new KeyValuePair("currencyCode", currency);
                // The offer is resolved by the same rule as firstOffer, so the token comes from
                // the same offer as the price.
                OfferDetails offerDetails;
                if (offers == null) {
                    offerDetails = null;
                } else if (offers.isEmpty()) {
                    offerDetails = null;
                } else {
                    offerDetails = (OfferDetails) offers.get(0);
                }
                if (offerDetails == null) {
                    offerDetails = product.getDefaultOffer();
                }
                String token;
                if (offerDetails == null) {
                    token = null;
                } else {
                    token = offerDetails.offerToken;
                }
                // A null or empty token ends up sent as an empty string.
                if (token == null || StringUtils.isEmpty(token)) {
                    token = null;
                }
                String offerToken = token;
                if (token == null) {
                    offerToken = "";
                }
                KeyValuePair tokenPair = new KeyValuePair("offerToken", offerToken);
                Map productMap = CollectionUtils.mapOf(pair, titlePair, descPair, pricePair, currencyPair, tokenPair);
                products.add(productMap);
            }
            // The third argument is true only when at least one product came back.
            listener.success(BillingPlugin.buildProductsResult(products, result, !detailsList.isEmpty(), null));
            return;
        }
        // Any other response code answers with DefaultSource.INSTANCE as the products and false.
        listener.success(BillingPlugin.buildProductsResult(DefaultSource.INSTANCE, result, false, null));
    }
}
