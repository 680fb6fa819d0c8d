package indi.shinado.piping.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import constants.UrlConstants;

/**
 * About the host app that runs the themes.
 */
public class HostUtils {

    public static int getHostVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The store page where the host can be installed.
     */
    public static String getHostBaseUrl(Context context, String hostPkg, String selfPkg) {
        return UrlConstants.INSTANCE.prefix() + hostPkg;
    }
}
