package com.ss.berris;

import android.view.View;

/**
 * The host shows a theme's view in a dialog.
 */
public interface IDialog {
    void displayDialog(View view);
}
