package com.ss.berris.helper;

import android.content.DialogInterface;

import com.ss.aris.open.dialog.IDialog;

/**
 * Confirm button handler: runs the listener, if one is set, before dismissing the dialog.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final IDialog.OnClickListener listener;

    ConfirmClickListener(IDialog.OnClickListener onClickListener) {
        this.listener = onClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        IDialog.OnClickListener onClickListener = this.listener;
        if (onClickListener != null) {
            onClickListener.onClick();
        }
        dialogInterface.dismiss();
    }
}
