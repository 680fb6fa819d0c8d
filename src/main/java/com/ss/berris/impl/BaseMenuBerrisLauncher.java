package com.ss.berris.impl;

import com.ss.berris.BaseBerrisLauncher;

/**
 * A launcher whose results are a menu; it returns to search when they are cleared.
 */
public abstract class BaseMenuBerrisLauncher extends BaseBerrisLauncher {

    public void goSearch() {
        getPipeManager().start();
    }
}
