/*
 * Supplies the view on which long presses are to be detected.
 */
package com.ss.berris;

import android.view.View;

public interface LongClickable {
    View getLongClickableView();
}
