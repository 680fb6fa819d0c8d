/*
 * Sends purchase-flow steps to analytics, each tagged PurchaseFlow, through the single shared
 * reporter; reportWithKey also sends a key with the message.
 */
package purchase;

import android.content.Context;

import com.ss.berris.analystics.Analystics;

public final class PurchaseLogger {
    public static final PurchaseLogger.Reporter reporter = new PurchaseLogger.Reporter();

    public static final class Reporter {
        private Reporter() {
        }

        public final void report(Context context, String msg) {
            Analystics.report(context, "PurchaseFlow", msg);
        }

        public final void reportWithKey(Context context, String key, String msg) {
            Analystics.report(context, "PurchaseFlow", key, msg);
        }


    }
}
