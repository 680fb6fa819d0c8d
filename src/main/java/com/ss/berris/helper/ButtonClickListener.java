/*
 * Adapts an IDialog.OnClickListener to a platform dialog button: a click runs the wrapped listener
 * when one was given, then dismisses the dialog.
 */
package com.ss.berris.helper;

import android.content.DialogInterface;

import com.ss.aris.open.dialog.IDialog;

final class ButtonClickListener implements DialogInterface.OnClickListener {
    final IDialog.OnClickListener listener;

    ButtonClickListener(IDialog.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        if (listener != null) {
            listener.onClick();
        }
        dialogInterface.dismiss();
    }
}
