package com.ss.berris.helper;

/**
 * Fixed values; there are no setters, so the getters always return them.
 */
public final class Constants {
    private static final String defaultAction = "com.ss.berris.theme";
    private static final String defaultThemePackage = "com.ss.a2is.skull";
    private static final int scope = 1;

    private Constants() {

    }

    public static String getDefaultThemePackage() {
        return defaultThemePackage;
    }

    public static String getDefaultAction() {
        return defaultAction;
    }

    public static int getScope() {
        return scope;
    }
}
