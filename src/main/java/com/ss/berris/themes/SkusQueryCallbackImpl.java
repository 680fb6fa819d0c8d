package com.ss.berris.themes;

import java.util.List;

import indi.shinado.piping.bill.SkuItem;
import indi.shinado.piping.bill.SkusQueryCallback;

/**
 * Gives the theme the store's price of its SKU, so the purchase dialog shows it.
 */
public class SkusQueryCallbackImpl implements SkusQueryCallback {

    private final Theme theme;

    public SkusQueryCallbackImpl(Theme theme) {
        this.theme = theme;
    }

    @Override
    public void onSkuDetailsResponse(List<SkuItem> details) {
        if (details == null) {
            return;
        }
        for (SkuItem item : details) {
            if (theme.getSku().equals(item.sku)) {
                theme.setPrice(item.price);
                return;
            }
        }
    }
}
