/*
 * Callback that receives a list of PurchaseItem records.
 */
package indi.shinado.piping.bill;

import java.util.List;

public interface PurchaseHistoryCallback {

    void onPurchasesUpdated(List<PurchaseItem> list);
}
