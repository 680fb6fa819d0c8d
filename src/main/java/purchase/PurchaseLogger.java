package purchase;

import android.content.Context;

import com.ss.berris.analystics.Analystics;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PurchaseLogger {
    public static final PurchaseLogger.Reporter reporter = new PurchaseLogger.Reporter(null);

    public static final class Reporter {
        private Reporter() {
        }

        public Reporter(DefaultConstructorMarker marker) {
            this();
        }

        public final void report(Context context, String msg) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(msg, "msg");
            Analystics.report(context, "PurchaseFlow", msg);
        }

        public final void reportWithKey(Context context, String key, String msg) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(key, "key");
            Intrinsics.checkParameterIsNotNull(msg, "msg");
            Analystics.report(context, "PurchaseFlow", key, msg);
        }


    }
}
