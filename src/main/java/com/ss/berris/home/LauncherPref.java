/*
 * Stores the chosen theme's package and launcher class in the private e_launcher preferences and
 * builds DLIntents from them for the launcher or the lock screen. It also keeps a launcher-alive
 * flag and a home hash. apply writes the package and the launcher class together; in this class
 * lock_class is only read.
 */
package com.ss.berris.home;

import android.content.Context;
import android.content.SharedPreferences;

import com.ryg.dynamicload.internal.DLIntent;
import com.ss.berris.impl.Methods;
import com.ss.berris.themes.Theme;
import com.ss.common.Logger;

public class LauncherPref {
    private static final String DEFAULT_THEME_PACKAGE = "";
    private static final String LAUNCHER_CLASS = "launcher_class";
    private static final String LOCK_CLASS = "lock_class";
    private static final String PACKAGE = "e_package";
    private static final String PREFFILE = "e_launcher";
    private Context context;
    private SharedPreferences pref;

    public LauncherPref(Context context) {
        this.context = context;
        this.pref = context.getSharedPreferences(PREFFILE, Context.MODE_PRIVATE);
    }

    /**
     * With no saved theme, this falls back to this app's own package and
     * Methods.getThemeClassName().
     */
    public DLIntent getLauncherIntent(){
        String packageName = pref.getString(PACKAGE, context.getPackageName());
        String className = pref.getString(LAUNCHER_CLASS, Methods.getThemeClassName());
        return new DLIntent(packageName, className);
    }

    public void apply(Theme theme) {
        pref.edit().putString(PACKAGE, theme.getPackageName()).putString(LAUNCHER_CLASS, theme.getClassName()).apply();
    }

    /**
     * Unlike the launcher intent, missing keys fall back to DEFAULT_THEME_PACKAGE for both package
     * and class, not to this app's values.
     */
    public DLIntent getLockerIntent() {
        String packageName = pref.getString(PACKAGE, DEFAULT_THEME_PACKAGE);
        return new DLIntent(packageName, pref.getString(LOCK_CLASS, DEFAULT_THEME_PACKAGE));
    }

    /**
     * apply() updates the in-memory value at once and writes to disk in the background.
     */
    public void setLauncherAlive(boolean isAlive){
        Logger.d("LauncherPref", "setLauncherAlive: " + isAlive);
        pref.edit().putBoolean("isLauncherAlive", isAlive).apply();
    }

    /**
     * Defaults to false when the flag has never been written.
     */
    public boolean isLauncherAlive(){
        return pref.getBoolean("isLauncherAlive",false);
    }

    public void setHomeHash(int homeHash) {
        pref.edit().putInt("homeHash", homeHash).apply();
    }

    public void getHomeHash() {
        pref.getInt("homeHash",0);
    }
}
