/*
 * Stores launcher flags and timestamps in the private "berris_pref" SharedPreferences and writes
 * every change with apply. Ad times and wallpapers use keys that prefix a caller-given string, so
 * each key or package has its own entry.
 */
package com.ss.berris.impl;

import android.content.Context;
import android.content.SharedPreferences;

import c.c_2;

public final class BerrisPreference {
    private final SharedPreferences sp;

    public BerrisPreference(Context context) {
        this.sp = context.getSharedPreferences("berris_pref", Context.MODE_PRIVATE);
    }

    public final SharedPreferences getSp() {
        return this.sp;
    }

    /**
     * Returns true only on the first check of a given key and stores false for later calls; for
     * "x" the first call returns true and the second returns false.
     */
    public final boolean checkFirstTimeOTP(String otp) {
        boolean v = sp.getBoolean(otp, true);
        if(v){
            sp.edit().putBoolean(otp, false).apply();
        }

        return v;
    }

    public final void setPremium(boolean premium) {
        this.sp.edit().putBoolean("isPremium", premium).apply();
    }

    public final boolean isPremium() {
        // In a test version this always returns true, whatever flag is stored.
        return sp.getBoolean("isPremium", false) || Methods.isTestVersion();
    }

    public final boolean shouldDisplayAd(final String key){
        // Allows an ad when the milliseconds since this key's last display reach the c_2 value
        // times 1000. With no stored time the default 0 makes the first check pass.
        return System.currentTimeMillis() - sp.getLong("lastDisplayAd" + key, 0) >= 1000L * c_2.a.b().a(c_2.a.a());
    }

    public final void updateLastDisplayAdTime(final String key){
        sp.edit().putLong("lastDisplayAd" + key, System.currentTimeMillis()).apply();
    }

    public final void updateLastPremiumCheckTime(){
        sp.edit().putLong("lastPremiumCheckMs", System.currentTimeMillis()).apply();
    }

    public final long getLastPremiumCheckTime(){
        return sp.getLong("lastPremiumCheckMs", 0);
    }

    public final void setWallpaper(String pkg, String type){
        sp.edit().putString("wpp_" + pkg, type).apply();
    }

    public final String getWallpaper(String pkg){
        return sp.getString("wpp_" + pkg, "");
    }
}
