package com.ss.aris.open.icons;

import android.graphics.drawable.Drawable;

/**
 * Resolves app icons from the selected icon pack.
 */
public abstract class AbsIconPackManager {

    /**
     * The pack's icon for the app, or null when the pack has none.
     */
    public abstract Drawable getIconDrawable(String packageName);
}
