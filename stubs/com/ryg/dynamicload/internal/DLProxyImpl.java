// Replacement for dynamic-load-apk (com.ryg.dynamicload): creates the theme activity named by the
// host's intent, makes the host its window, and hands it the host intent's extras as onCreate's Bundle.
package com.ryg.dynamicload.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.ryg.a.a_2;
import com.ryg.dynamicload.DLBasePluginActivity;
import com.ryg.dynamicload.DLPlugin;

public class DLProxyImpl {
    public static final String EXTRA_PACKAGE = "extra.package", EXTRA_CLASS = "extra.class";
    private static final String TAG = "DLProxyImpl";

    /**
     * The host activity that runs a theme.
     */
    public interface DLProxy {
        void attach(DLPlugin remoteActivity, DLPluginManager pluginManager);

        String getTargetPackageName();

        /**
         * Called after the theme's onCreate.
         */
        void onTargetCreated();
    }

    private final Activity proxyActivity;

    public DLProxyImpl(Activity proxyActivity) {
        this.proxyActivity = proxyActivity;
    }

    /**
     * False when the theme's class can't be created.
     */
    public boolean onCreate(Intent intent) {
        String pkg = intent.getStringExtra(EXTRA_PACKAGE);
        String cls = intent.getStringExtra(EXTRA_CLASS);
        DLPluginManager manager = DLPluginManager.getInstance(proxyActivity);
        DLPlugin plugin;
        try {
            plugin = (DLPlugin) manager.getClassLoader().loadClass(cls).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException | NullPointerException e) {
            if (a_2.a) Log.d(TAG, "can't create " + cls, e);
            return false;
        }
        plugin.attach(proxyActivity, pkg);
        ((DLProxy) proxyActivity).attach(plugin, manager);

        Bundle bundle = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
        bundle.putInt(DLBasePluginActivity.FROM, DLBasePluginActivity.FROM_EXTERNAL);
        plugin.onCreate(bundle);
        ((DLProxy) proxyActivity).onTargetCreated();
        // A theme created after the host has resumed (once an answer came back) is brought up to it.
        if (proxyActivity.isResumed()) {
            plugin.onStart();
            plugin.onResume();
        }
        if (a_2.a) Log.d(TAG, "created " + cls + " of " + pkg);
        return true;
    }

    /**
     * The theme's own assets, resources, class loader and theme; null where they are the host's.
     */
    public AssetManager getAssets() {
        return null;
    }

    public Resources getResources() {
        return null;
    }

    public ClassLoader getClassLoader() {
        return null;
    }

    public Resources.Theme getTheme() {
        return null;
    }
}
