package com.ss.berris.helper;

/**
 * Values are fixed in the static block and have no setters, so the getters always return them.
 */
public final class Constants {
    public static final Companion Companion = new Companion();
    private static String defaultAction;
    private static String defaultThemePackage;
    private static int scope;

    static {
        // Assigned here so every Companion getter sees them once the class is loaded.
        defaultThemePackage = "com.ss.a2is.skull";
        defaultAction = "com.ss.berris.theme";
        scope = 1;
    }

    public static final class Companion {
        private Companion() {

        }

        public final String getDefaultThemePackage() {
            return Constants.defaultThemePackage;
        }

        public final String getDefaultAction() {
            return Constants.defaultAction;
        }

        public final int getScope() {
            return Constants.scope;
        }
    }
}
