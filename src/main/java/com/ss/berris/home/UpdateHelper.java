/*
 * Runs one-time migrations, each guarded by a flag in the update preferences that records whether
 * it has run.
 */
package com.ss.berris.home;

import android.content.Context;
import android.content.SharedPreferences;

public final class UpdateHelper {
    private final SharedPreferences pref;
    private final SharedPreferences storePref;

    public UpdateHelper(Context context) {
        // The update flags and store data live in separate files.
        this.pref = context.getSharedPreferences("update", Context.MODE_PRIVATE);
        this.storePref = context.getSharedPreferences("stores", Context.MODE_PRIVATE);
    }

    /**
     * The first call sets update:12 and resets the stores file's lastUpdateTime to 0; later calls
     * do nothing because the flag stays true.
     */
    public final void doUpdateInThemeStore() {
        if (!this.pref.getBoolean("update:12", false)) {
            this.pref.edit().putBoolean("update:12", true).apply();
            this.storePref.edit().putLong("lastUpdateTime", 0L).apply();
        }
    }

    public final void doUpdateAtHome() {
    }
}
