/*
 * Turns usage events and activity pause or resume into debug log lines, all under one tag.
 */
package com.ss.berris.analystics;

import android.content.Context;

import com.ss.common.Logger;

/**
 * Usage events, written to the local debug log (nothing is sent anywhere).
 */
public class Analystics {

    private static final String TAG = "Analystics";

    public static void report(Context context, String tag, String msg) {
        Logger.d(TAG, tag + ": " + msg);
    }

    public static void report(Context context, String tag, String key, String value) {
        // Tag "theme", key "color" and value "red" log "theme: color = red".
        Logger.d(TAG, tag + ": " + key + " = " + value);
    }

    public static void onPause(Context context) {
        // Only the simple class name of the context is written.
        Logger.d(TAG, "pause: " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        Logger.d(TAG, "resume: " + context.getClass().getSimpleName());
    }
}
