// Stand-in for the Play Billing client: an in-memory store (catalogue, owned purchases) that answers unpaid.
package store;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.audio.BillingCallbackTask;
import app.billing.BillingPlugin;

import com.google.android.gms.internal.play_billing.n_2;

import config.PendingPurchasesConfig;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

import results.ResultHolder;

/**
 * One store for every client. catalogue (ProductDetails) and owned (PurchaseList) are empty unless
 * a test fills them. nextFlow is the purchaseState the next purchase flow ends with: 0 (the
 * default) ends it cancelled with no purchase, 1 pays it, 4 leaves it pending. Only a test sets
 * it, and every flow sets it back to 0.
 */
public class BillingClient {
    public static final ArrayList catalogue = new ArrayList();
    public static final ArrayList owned = new ArrayList();
    public static int nextFlow = 0;
    static int tokens = 0;

    public final BillingPlugin listener;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ExecutorService executor;
    public boolean connected;

    public BillingClient(PendingPurchasesConfig config, Context context, BillingPlugin listener, BillingClientBuilder builder) {
        this.listener = listener;
    }

    public BillingClient(PendingPurchasesConfig config, Context context, BillingClientBuilder builder) {
        this(config, context, null, builder);
    }

    public boolean isReady() {
        return connected;
    }

    /**
     * Connects at once and always answers code 0; the real client binds to the Play Store's
     * service and may report a failure.
     */
    public void startConnection(final n_2 listener) {
        connected = true;
        mainHandler.post(new Runnable() {
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(0, ""));
            }
        });
    }

    public synchronized void endConnection() {
        connected = false;
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    /** Answers the catalogue's products whose ids the query lists. */
    public void queryProductDetails(QueryParams params, final BillingCallbackTask callback) {
        final BillingResult result = connected ? new BillingResult(0, "") : createBillingResult();
        final ArrayList found = new ArrayList();
        if (connected) {
            ArrayList ids = new ArrayList();
            for (Object p : params.productList) {
                ids.add(((ProductParams) p).productId);
            }
            synchronized (catalogue) {
                for (Object d : catalogue) {
                    if (ids.contains(((ProductDetails) d).productId)) {
                        found.add(d);
                    }
                }
            }
        }
        mainHandler.post(new Runnable() {
            public void run() {
                callback.onProductDetailsResult(result, new ResultHolder(found));
            }
        });
    }

    /**
     * Starts the flow (code 0 now) and answers the listener later per nextFlow: cancelled (code 1,
     * no purchases) unless a test asked for a paid or pending one, which is added to owned.
     */
    public BillingResult launchFlow(Activity activity, FlowParams params) {
        if (!connected) {
            return createBillingResult();
        }
        int state = nextFlow;
        nextFlow = 0;
        final ArrayList purchases = new ArrayList();
        final BillingResult result;
        if (state == 0) {
            result = new BillingResult(1, "User canceled the purchase.");
        } else {
            String productId = ((ProductParams) params.productParams.get(0)).productId;
            PurchaseList purchase = new PurchaseList(productId, "token-" + (++tokens), state, false);
            synchronized (owned) {
                owned.add(purchase);
            }
            purchases.add(purchase);
            result = new BillingResult(0, "");
        }
        if (listener != null) {
            mainHandler.post(new Runnable() {
                public void run() {
                    listener.onPurchasesUpdated(result, purchases);
                }
            });
        }
        return new BillingResult(0, "");
    }

    /** Marks the owned purchase with the token acknowledged; an unknown token answers code 8. */
    public void acknowledgePurchase(AcknowledgeParams params, final BillingCallbackTask callback) {
        BillingResult result = connected ? new BillingResult(8, "Item is not owned.") : createBillingResult();
        if (connected) {
            synchronized (owned) {
                for (Object o : owned) {
                    PurchaseList purchase = (PurchaseList) o;
                    if (purchase.json.optString("purchaseToken").equals(params.purchaseToken)) {
                        purchase.setAcknowledged();
                        result = new BillingResult(0, "");
                    }
                }
            }
        }
        final BillingResult answer = result;
        mainHandler.post(new Runnable() {
            public void run() {
                callback.onResult(answer);
            }
        });
    }

    /**
     * Runs task on executor and posts onTimeout after timeoutMs; the timeout is dropped when the
     * task finished first. Null when the executor would not take the task.
     */
    public static Future executeWithTimeout(final Callable task, long timeoutMs, final Runnable onTimeout, final Handler handler, ExecutorService executor) {
        final Future[] future = new Future[1];
        final Runnable timeout = new Runnable() {
            public void run() {
                // cancel fails once the task has completed, so only one of the two answers.
                if (future[0].cancel(true)) {
                    onTimeout.run();
                }
            }
        };
        try {
            future[0] = executor.submit(new Callable() {
                public Object call() throws Exception {
                    try {
                        return task.call();
                    } finally {
                        handler.removeCallbacks(timeout);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            Log.w("BillingClient", "Task could not be started.", e);
            return null;
        }
        handler.postDelayed(timeout, timeoutMs);
        return future[0];
    }

    public Handler getMainThreadHandler() {
        return mainHandler;
    }

    public synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "BillingClient");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return executor;
    }

    /** The result for a task that could not start. */
    public BillingResult createBillingResult() {
        return connected ? new BillingResult(6, "Task could not be started.") : new BillingResult(-1, "Service disconnected.");
    }

    public void logEvent(int event, int reason, BillingResult result) {
        Log.w("BillingClient", "event " + event + " (" + reason + "): " + result.responseCode + " " + result.debugMessage);
    }
}
