/*
 * Static helpers for theme discovery: one asks the package manager for every activity that answers
 * the intent action from Constants.getDefaultAction(), and the other maps an installed package
 * name to its public APK path.
 */
package com.ss.berris.themes;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ss.berris.helper.Constants;

import java.util.List;

public final class ThemeHelper {

    private ThemeHelper() {
    }

    public static List<ResolveInfo> loadInstalledThemes(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // A null data URI means activities are matched on the action alone.
        Intent intent = new Intent(Constants.getDefaultAction(), null);
        return packageManager.queryIntentActivities(intent, 0);
    }

    /**
     * Returns the path of the package's public APK. An unknown pkg throws NameNotFoundException.
     */
    public static String getAppPath(String pkg, Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(pkg, 0).publicSourceDir;
    }
}
