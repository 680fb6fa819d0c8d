// Stand-in for the app store's billing service (behind purchase.BaseBillingManager).
// It knows no purchases and cancels every purchase flow; only a test's own call to record(sku)
// adds a purchase to the history, and a purchase flow for a SKU so owned hands back that purchase.
// SKU details answer every SKU with one plain price string. As the store's service does, it reports
// the connection later, on the main thread.
package store.billing;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class BillingService {

    public interface ConnectionListener {
        void onConnected();
    }

    public interface PurchaseFlowListener {
        void onPurchased(Purchase purchase);

        void onCancelled(String sku);
    }

    public static final class Purchase {
        public final String sku;
        public final String orderId;
        public final String token;

        Purchase(String sku, String orderId, String token) {
            this.sku = sku;
            this.orderId = orderId;
            this.token = token;
        }
    }

    public static final class SkuDetails {
        public final String sku;
        public final String price;

        SkuDetails(String sku, String price) {
            this.sku = sku;
            this.price = price;
        }
    }

    /** The price the stand-in store shows for every SKU. */
    public static final String PRICE = "$0.99";

    private static final List<Purchase> purchases = new ArrayList<>();

    private boolean connected = false;
    private boolean ended = false;

    /** For tests only: the account now owns {@code sku}. */
    public static synchronized void record(String sku) {
        purchases.add(new Purchase(sku, "order." + (purchases.size() + 1), UUID.randomUUID().toString()));
    }

    /** For tests only: forgets every recorded purchase. */
    public static synchronized void clear() {
        purchases.clear();
    }

    public void startConnection(final ConnectionListener listener) {
        ended = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ended) return;
                connected = true;
                listener.onConnected();
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public void endConnection() {
        connected = false;
        ended = true;
    }

    /** The purchases the account owns, products and subscriptions alike. */
    public List<Purchase> queryPurchases() {
        synchronized (BillingService.class) {
            return new ArrayList<>(purchases);
        }
    }

    public List<SkuDetails> querySkuDetails(List<String> skus, String type) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : skus) {
            details.add(new SkuDetails(sku, PRICE));
        }
        return details;
    }

    /**
     * The user never completes a purchase here: the flow ends cancelled, unless the account already
     * owns sku (a test recorded it), which the flow hands back as that purchase.
     */
    public void launchPurchaseFlow(String sku, PurchaseFlowListener listener) {
        for (Purchase purchase : queryPurchases()) {
            if (purchase.sku.equals(sku)) {
                listener.onPurchased(purchase);
                return;
            }
        }
        listener.onCancelled(sku);
    }
}
