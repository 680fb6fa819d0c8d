package indi.shinado.piping.downloadable;

/**
 * Something sold in the store under a SKU.
 */
public interface Skuable {

    String getSku();

    /**
     * The price as shown to the user; empty or "free" for a free item.
     */
    String pricing();
}
