/*
 * Turns an IDialog.OnClickListener into a platform button callback for confirm actions: the
 * listener runs if present, and the dialog is dismissed after it returns.
 */
package com.ss.berris.helper;

import android.content.DialogInterface;

import com.ss.aris.open.dialog.IDialog;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final IDialog.OnClickListener listener;

    ConfirmClickListener(IDialog.OnClickListener listener) {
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
