/*
 * Writes debug logs only while the shared shouldLog flag is on; a null message is logged as
 * "null".
 */
package com.ss.aris.open.util;

import android.util.Log;

public class Logger {
    public static boolean shouldLog = true;

    public static void d(String tag, String msg) {
        if (shouldLog) Log.d(tag, String.valueOf(msg));
    }
}
