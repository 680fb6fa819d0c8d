package indi.shinado.piping.bill;

/**
 * Store details of one SKU: its id and the price as the store displays it.
 */
public class SkuItem {
    public final String sku;
    public final String price;

    public SkuItem(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }
}
