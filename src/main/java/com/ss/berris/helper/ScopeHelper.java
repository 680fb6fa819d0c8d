/*
 * Returns fixed scope settings: a default theme exists, the author is hidden, and the update JSON
 * URL is constant.
 */
package com.ss.berris.helper;

public final class ScopeHelper {

    private ScopeHelper() {

    }

    public static boolean hasDefaultTheme() {
        return true;
    }

    public static String scopeName() {
        return "a2is";
    }

    public static String getUpdateUrl() {
        return "http://updates.example/update_a2is.json";
    }

    public static boolean displayAuthor() {
        return false;
    }
}
