package com.ss.common.util;

/**
 * Reads the pricing strings of store items, such as "free", "0", "$1.99".
 */
public class PricingUtils {

    /**
     * Free when the pricing is empty, "free" (any case), or a price of zero.
     */
    public static boolean isFree(String pricing) {
        if (pricing == null) return true;
        String text = pricing.trim();
        if (text.isEmpty() || text.equalsIgnoreCase("free")) return true;

        // the amount without currency signs or codes, "1,99" read as "1.99"
        String amount = text.replaceAll("[^0-9.,]", "").replace(',', '.');
        try {
            return Double.parseDouble(amount) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
