package com.ss.common.util;

import com.ss.berris.impl.Methods;

/**
 * Version of the installed app.
 */
public class VersionInfo {

    /**
     * The installed versionCode; the same value as Methods.getVersionCode().
     */
    public static Integer getCurrentVersionCode() {
        return Methods.getVersionCode();
    }
}
