package indi.shinado.piping.downloadable;

/**
 * A store item that can be bought: it knows whether it may be used without paying, can be marked
 * as bought, and takes the store's price once the SKU details arrive.
 */
public interface Payable extends Skuable {

    boolean isFree();

    void purchased();

    void setPrice(String price);
}
