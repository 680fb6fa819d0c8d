package indi.shinado.piping.bill;

import java.util.List;

/**
 * Billing as the dialogs see it: SKU details and the purchase flow.
 */
public interface IBillManager {

    /**
     * @param type "inapp" for one-time products, "subs" for subscriptions
     */
    void query(List<String> skuIds, String type, SkusQueryCallback callback);

    void startPurchase(String sku, PurchaseItemCallback callback);
}
