/*
 * Wraps BillingService so callers can make requests at any time. Each request goes through
 * whenConnected, which runs it at once when the service is connected; otherwise it queues the
 * request and starts a connection unless one is already in progress. When the connection comes up,
 * the queued requests run in order. Answers are turned into PurchaseItem and SkuItem values for
 * the callbacks, and completed purchases go through the overridable onPurchased hook first.
 * destroy drops queued requests and ends the connection.
 */
package purchase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import indi.shinado.piping.bill.IBillManager;
import indi.shinado.piping.bill.PurchaseHistoryCallback;
import indi.shinado.piping.bill.PurchaseItem;
import indi.shinado.piping.bill.PurchaseItemCallback;
import indi.shinado.piping.bill.ReadyCallback;
import indi.shinado.piping.bill.SkuItem;
import indi.shinado.piping.bill.SkusQueryCallback;
import store.billing.BillingService;

/**
 * Talks to the store's billing service: keeps the connection, runs requests once it is up, and
 * turns the service's answers into PurchaseItems and SkuItems.
 */
public abstract class BaseBillingManager implements IBillManager {
    protected SharedPreferences sharedPreferences;

    private final BillingService service = new BillingService();
    // Requests made before the connection is up; run in order once it is
    private final List<Runnable> pending = new ArrayList<>();
    /**
     * Set while a startConnection call is outstanding, so that requests queued meanwhile don't
     * start a second connection; onConnected resets it.
     */
    private boolean connecting = false;

    public BaseBillingManager(Context context) {
        sharedPreferences = context.getSharedPreferences("billing", Context.MODE_PRIVATE);
        // Connecting starts at construction, so early requests usually just wait in pending.
        connect();
    }

    private void connect() {
        connecting = true;
        service.startConnection(new BillingService.ConnectionListener() {
            @Override
            public void onConnected() {
                connecting = false;
                BillingLogger.log("connected");
                // The queue is copied and cleared before the run, so a request that calls
                // whenConnected again can add to pending without disturbing this loop or being run
                // twice.
                List<Runnable> requests = new ArrayList<>(pending);
                pending.clear();
                for (Runnable request : requests) {
                    request.run();
                }
            }
        });
    }

    private void whenConnected(Runnable request) {
        if (service.isConnected()) {
            request.run();
        } else {
            pending.add(request);
            if (!connecting) connect();
        }
    }

    /**
     * Every purchase the account owns, products and subscriptions.
     */
    public void queryPurchases(Activity activity, final PurchaseHistoryCallback callback) {
        whenConnected(new Runnable() {
            @Override
            public void run() {
                List<PurchaseItem> items = new ArrayList<>();
                for (BillingService.Purchase purchase : service.queryPurchases()) {
                    items.add(new PurchaseItem(purchase.sku, purchase.orderId, purchase.token));
                }
                BillingLogger.log("purchases: " + items.size());
                // The list is empty when the service reports no purchases.
                callback.onPurchasesUpdated(items);
            }
        });
    }

    /**
     * Once connected, hands readyCallback a Runnable that runs the purchase query for callback.
     */
    public void queryPurchasesWhenReady(final Activity activity, final PurchaseHistoryCallback callback, final ReadyCallback readyCallback) {
        whenConnected(new Runnable() {
            @Override
            public void run() {
                // readyCallback decides when the query runs. The Runnable it gets calls
                // queryPurchases, which goes through whenConnected again in case the connection
                // has dropped by then.
                readyCallback.ready(new Runnable() {
                    @Override
                    public void run() {
                        queryPurchases(activity, callback);
                    }
                });
            }
        });
    }

    @Override
    public void query(final List<String> skuIds, final String type, final SkusQueryCallback callback) {
        whenConnected(new Runnable() {
            @Override
            public void run() {
                List<SkuItem> items = new ArrayList<>();
                for (BillingService.SkuDetails details : service.querySkuDetails(skuIds, type)) {
                    items.add(new SkuItem(details.sku, details.price));
                }
                callback.onSkuDetailsResponse(items);
            }
        });
    }

    @Override
    public void startPurchase(final String sku, final PurchaseItemCallback callback) {
        whenConnected(new Runnable() {
            @Override
            public void run() {
                BillingLogger.log("startPurchase: " + sku);
                service.launchPurchaseFlow(sku, new BillingService.PurchaseFlowListener() {
                    @Override
                    public void onPurchased(BillingService.Purchase purchase) {
                        PurchaseItem item = new PurchaseItem(purchase.sku, purchase.orderId, purchase.token);
                        // Qualified because the listener has its own onPurchased(Purchase), which
                        // would hide the outer method from an unqualified call.
                        BaseBillingManager.this.onPurchased(item);
                        callback.onPurchasesUpdated(item);
                    }

                    @Override
                    public void onCancelled(String sku) {
                        BillingLogger.log("cancelled: " + sku);
                        // A cancelled purchase carries only the sku; the order id and token are
                        // empty strings.
                        callback.onPurchaseCancelled(new PurchaseItem(sku, "", ""));
                    }
                });
            }
        });
    }

    /**
     * Called when a purchase has gone through, before the caller's callback.
     */
    protected void onPurchased(PurchaseItem item) {
        BillingLogger.log("purchased: " + item.skuId);
    }

    public void destroy() {
        // Queued requests are dropped, so their callbacks never fire.
        pending.clear();
        service.endConnection();
    }
}
