package com.ss.common.base;

import android.app.Activity;

import com.ss.common.activity.ActivitySetup;

/**
 * The same window setup as {@link ActivitySetup}, under the name the config screens use.
 */
public class ActivityHelper {

    public static void setup(Activity activity) {
        ActivitySetup.setUp(activity);
    }
}
