/*
 * Formats the current time as 12-hour hh:mm:ss in English, with no AM/PM marker.
 */
package com.ss.aris.open.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static String getTimeWithSecond() {
        return new SimpleDateFormat("hh:mm:ss", Locale.ENGLISH).format(new Date());
    }
}
