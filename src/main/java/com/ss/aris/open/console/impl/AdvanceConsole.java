/*
 * Extends the device console with overlays and dialogs. Overlays are shown at a given size, looked
 * up by id, and removed one at a time or all together. It also gives the console text colour.
 */
package com.ss.aris.open.console.impl;

import android.view.View;

/**
 * A console that also shows floating windows and dialogs.
 */
public interface AdvanceConsole extends DeviceConsole {

    interface CloseViewCallback {
        void onViewClosed();
    }

    /**
     * Returned as Object, so callers must cast it.
     */
    Object getPipeManager();

    View getOverlayById(int id);

    int getTextColor();

    void displayOverlay(View view, int width, int height, CloseViewCallback closeCallback);

    void displayDialog(View content);

    void clearOverlays();

    void removeOverlay(View view);
}
