package com.ss.berris.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import constants.UrlConstants;

public final class BerrisUtils {

    private BerrisUtils() {

    }

    /**
     * Returns false for a null or empty name, and when the package manager cannot find it;
     * GET_UNINSTALLED_PACKAGES also matches uninstalled packages that kept their data.
     */
    public static boolean checkPackage(Context context, String packageName) {
        boolean found = true;
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    /**
     * Opens a URL made of the prefix plus the package name; it does not start the app itself.
     */
    public static void launchByPackageName(Context context, String packageName) {
        WebsiteUtil.start(context, UrlConstants.INSTANCE.prefix() + packageName);
    }
}
