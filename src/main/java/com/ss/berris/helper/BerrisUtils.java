package com.ss.berris.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import constants.UrlConstants;

public final class BerrisUtils {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {

        }

        /**
         * Returns false for a null or empty name, and when the package manager cannot find it;
         * flag 8192 also matches uninstalled packages that kept their data.
         */
        public final boolean checkPackage(Context context, String packageName) {
            boolean z = true;
            if (packageName == null || "".equals(packageName)) {
                return false;
            }
            try {
                context.getPackageManager().getApplicationInfo(packageName, 8192);
            } catch (PackageManager.NameNotFoundException e) {
                z = false;
            }
            return z;
        }

        /**
         * Opens a URL made of the prefix plus the package name; it does not start the app itself.
         */
        public final void launchByPackageName(Context context, String packageName) {
            WebsiteUtil.start(context, UrlConstants.INSTANCE.prefix() + packageName);
        }
    }
}
