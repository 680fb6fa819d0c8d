// Replacement for the QuadFlask colorpicker (com.flask.colorpicker): only the members this app calls.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** Told the chosen ARGB colour when the dialog's positive button is pressed. */
public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
