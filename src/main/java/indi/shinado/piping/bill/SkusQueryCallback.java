/*
 * Receives the SkuItem details that an IBillManager.query returns.
 */
package indi.shinado.piping.bill;

import java.util.List;

public interface SkusQueryCallback {

    void onSkuDetailsResponse(List<SkuItem> list);
}
