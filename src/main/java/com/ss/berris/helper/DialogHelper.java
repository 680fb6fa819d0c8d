/*
 * Implements IDialog with support-library AlertDialogs that are built and shown at once; each
 * button wraps the caller's listener in an adapter that calls it when non-null and then dismisses
 * the dialog.
 */
package com.ss.berris.helper;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.ss.aris.open.dialog.IDialog;
import com.ss.berris.lib.R;

public final class DialogHelper implements IDialog {

    @Override
    public void show(Context context, int title, int message, final OnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(R.string.yes, new ButtonClickListener(listener)).show();
    }

    @Override
    public void show(Context context, String title, String message, String positiveText, final OnClickListener positiveListener, String negativeText, final OnClickListener negativeListener) {
        // Positive and negative buttons get separate adapters, so a null listener on either side
        // just closes the dialog.
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(positiveText, new ConfirmClickListener(positiveListener)).setNegativeButton(negativeText, new CancelClickListener(negativeListener)).show();
    }
}
