/*
 * Answers build questions with fixed constants. No method reads the manifest, the build config or
 * the device, so each result changes only when this source does.
 */
package com.ss.berris.impl;

/**
 * Build facts of this app.
 */
public class Methods {
    private static final int VERSION_CODE = 1;

    public static boolean isTestVersion() {
        return false;
    }

    public static String getThemeClassName() {
        return "com.ss.aris.matrix.ArisMatrix";
    }

    /**
     * The manifest's versionCode.
     */
    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public static String getChannel() {
        return "default";
    }
}
