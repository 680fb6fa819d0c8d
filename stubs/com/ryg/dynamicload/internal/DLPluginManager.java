// Replacement for dynamic-load-apk (com.ryg.dynamicload): the themes run here are classes of this
// app, so "loading" a theme's APK only records its path and the classes come from the app's loader.
package com.ryg.dynamicload.internal;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class DLPluginManager {
    private static DLPluginManager instance;

    private final Context context;
    private final Set<String> loaded = new HashSet<>();

    private DLPluginManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DLPluginManager getInstance(Context context) {
        if (instance == null) instance = new DLPluginManager(context);
        return instance;
    }

    public void loadApk(String apkPath) {
        loaded.add(apkPath);
    }

    ClassLoader getClassLoader() {
        return context.getClassLoader();
    }
}
