/*
 * Wraps a BaseHome with a theme resource and overrides getResources to return the home's native
 * resources, so resource lookups through this context use those instead of the base context's own.
 */
package com.ss.berris.home;

import android.content.res.Resources;
import android.view.ContextThemeWrapper;

public final class BerrisContextThemeWrapper extends ContextThemeWrapper {
    private final BaseHome baseHome;

    public BerrisContextThemeWrapper(BaseHome baseHome, int themeRes) {
        super(baseHome, themeRes);
        this.baseHome = baseHome;
    }

    public final BaseHome getBaseHome() {
        return this.baseHome;
    }

    @Override
    public Resources getResources() {
        return this.baseHome.getNativeResources();
    }
}
