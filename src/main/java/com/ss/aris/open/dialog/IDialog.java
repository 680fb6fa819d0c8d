/*
 * Shows dialogs in two forms: from string resources with one listener, or from given texts with
 * separate positive and negative buttons and listeners.
 */
package com.ss.aris.open.dialog;

import android.content.Context;

public interface IDialog {

    interface OnClickListener {
        void onClick();
    }

    void show(Context context, int titleRes, int msgRes, OnClickListener listener);

    void show(Context context, String title, String msg, String positive, OnClickListener positiveListener,
              String negative, OnClickListener negativeListener);
}
