/*
 * Done button handler for a text dialog: hands the EditText's current text to the callback, then
 * dismisses the dialog.
 */
package com.ss.berris.configs

import android.app.Dialog
import android.view.View
import android.widget.EditText

class TextInputClickListener(private val text: EditText, private val callback: (String) -> Unit, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        val s = text.text.toString()
        callback(s)
        dialog.dismiss()
    }
}
