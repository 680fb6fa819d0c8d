/*
 * Outcome of a purchase flow: one PurchaseItem, updated or cancelled.
 */
package indi.shinado.piping.bill;

public interface PurchaseItemCallback {

    void onPurchasesUpdated(PurchaseItem item);

    void onPurchaseCancelled(PurchaseItem item);
}
