/*
 * Converts dp to pixels by screen density: 8dp at density 2 gives 16.0.
 */
package indi.shinado.piping.utils;

import android.content.Context;

public class DisplayUtil {
    public static float dip2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
