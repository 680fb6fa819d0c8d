/*
 * Returns an AlertDialog.Builder that already has its title and message, and leaves the buttons
 * and show() to the caller.
 */
package com.ss.berris.updates

import android.content.Context
import android.support.v7.app.AlertDialog
import android.view.ContextThemeWrapper

/**
 * Builds the update notice dialogs in the AppCompat dialog style.
 */
class UpdateDialogHelper {

    companion object {

        fun getDialogBuilder(context: Context, title: String, message: String): AlertDialog.Builder {
            // The style comes from the library module's R and is applied through a theme wrapper
            // around the caller's context.
            return AlertDialog.Builder(ContextThemeWrapper(context, com.ss.berris.lib.R.style.Theme_AppCompat_Dialog))
                    .setTitle(title)
                    .setMessage(message)
        }
    }
}
