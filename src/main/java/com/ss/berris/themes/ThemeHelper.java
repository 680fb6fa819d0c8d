package com.ss.berris.themes;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ss.berris.helper.Constants;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Static helpers for finding installed themes and locating their package files.
 */
public final class ThemeHelper {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Every activity that answers the app's default action with no data URI counts as an
         * installed theme. The result is an empty list, not null, when nothing matches.
         */
        public final List<ResolveInfo> loadInstalledThemes(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Constants.Companion.getDefaultAction(), null);
            List queryIntentActivities = packageManager.queryIntentActivities(intent, 0);
            Intrinsics.checkExpressionValueIsNotNull(queryIntentActivities, "pm.queryIntentActivities(mainIntent, 0)");
            return queryIntentActivities;
        }

        /**
         * Returns the path of the package's public APK. An unknown pkg makes getApplicationInfo
         * throw NameNotFoundException, which reaches callers through rethrow.
         */
        public final String getAppPath(String pkg, Context context) {
            try {
                Intrinsics.checkParameterIsNotNull(pkg, "pkg");
                Intrinsics.checkParameterIsNotNull(context, "context");
                String publicSourceDir = context.getPackageManager().getApplicationInfo(pkg, 0).publicSourceDir;
                Intrinsics.checkExpressionValueIsNotNull(publicSourceDir, "context.packageManager.g\u2026o(pkg, 0).publicSourceDir");
                return publicSourceDir;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // Rethrows a checked exception without declaring it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is erased, so the original throwable is thrown unchanged and this
            // method never returns.
            throw (T) thrown;
        }
    }
}
