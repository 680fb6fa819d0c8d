// Replacement for the icon pack loader (com.iconpack.loader): only the members this app calls.
package com.iconpack.loader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the installed icon packs: apps with an activity answering one of the launchers' icon
 * pack intent actions. The scan runs off the main thread; the listener is told on it.
 */
public class IconPackLoader {

    private static final String[] ICON_PACK_ACTIONS = {
            "org.adw.launcher.THEMES",
            "com.gau.go.launcherex.theme",
            "com.novalauncher.THEME",
            "com.anddoes.launcher.THEME",
    };

    public interface OnLoadListener {
        void onLoaded();
    }

    public static class Pack {
        public final String packageName;
        public final String title;

        Pack(String packageName, String title) {
            this.packageName = packageName;
            this.title = title;
        }
    }

    private final List<Pack> installedPacks = new ArrayList<>();

    public void load(Context context, final OnLoadListener listener) {
        final PackageManager pm = context.getPackageManager();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Map<String, Pack> found = new LinkedHashMap<>();
            for (String action : ICON_PACK_ACTIONS) {
                for (ResolveInfo info : pm.queryIntentActivities(new Intent(action), 0)) {
                    String pkg = info.activityInfo.packageName;
                    if (!found.containsKey(pkg)) {
                        found.put(pkg, new Pack(pkg, info.activityInfo.applicationInfo.loadLabel(pm).toString()));
                    }
                }
            }
            main.post(() -> {
                installedPacks.clear();
                installedPacks.addAll(found.values());
                listener.onLoaded();
            });
        }, "IconPackLoader").start();
    }

    /** The packs found by the last load, in the order found. */
    public List<Pack> getInstalledPacks() {
        return installedPacks;
    }
}
