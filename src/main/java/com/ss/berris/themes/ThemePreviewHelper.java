/*
 * Uses a theme's background value as its preview image URL.
 */
package com.ss.berris.themes;

public final class ThemePreviewHelper {

    private ThemePreviewHelper() {
    }

    public static String getPreviewImageUrl(Theme theme) {
        return theme.getBackground();
    }
}
