package purchase;

import com.ss.common.Logger;

/**
 * Debug log of the billing flow.
 */
public class BillingLogger {
    private static final String TAG = "Billing";

    public static void log(String msg) {
        Logger.d(TAG, msg);
    }
}
