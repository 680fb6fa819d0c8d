package com.ss.common;

import android.util.Log;

/**
 * Debug log of the app, switched off by BerrisApplication.
 */
public class Logger {

    public static boolean shouldLog = true;

    public static void d(String tag, String msg) {
        if (shouldLog) {
            // Log.d refuses a null message.
            Log.d(tag, String.valueOf(msg));
        }
    }
}
