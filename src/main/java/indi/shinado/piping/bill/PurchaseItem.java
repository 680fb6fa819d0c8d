package indi.shinado.piping.bill;

/**
 * One purchase of a product or subscription.
 */
public class PurchaseItem {
    public final String skuId;
    public final String orderId;
    public final String purchaseToken;

    public PurchaseItem(String skuId, String orderId, String purchaseToken) {
        this.skuId = skuId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }

    /**
     * Premium subscriptions have SKUs starting with "premium".
     */
    public boolean isPremium() {
        return skuId.startsWith("premium");
    }
}
