/*
 * Translucent dialog from layout_limit_input whose show fills in the title and hint. Confirm sends
 * the trimmed text with type to the listener and closes; an empty or all-space entry does nothing
 * and leaves the dialog open. Cancel closes it without calling the listener.
 */
package com.pelroVel.bekind.utils

import android.app.Dialog
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.pelroVel.bekind.R
import com.pelroVel.bekind.ResourceIds
import com.pelroVel.bekind.callbacks.TwoStringListener

/** Asks for one number and hands it back with the type it was opened for. */
class LimitInputDialog(context: Context, private val type: String, private val listener: TwoStringListener) :
    Dialog(context, android.R.style.Theme_Translucent_NoTitleBar) {
    init {
        setContentView(R.layout.layout_limit_input)
        findViewById<TextView>(ResourceIds.cancelButton).setOnClickListener { dismiss() }
        findViewById<TextView>(ResourceIds.confirmButton).setOnClickListener {
            // The text is trimmed first, so " 12 " arrives as "12".
            val text = findViewById<EditText>(R.id.valueEt).text.toString().trim()
            if (text.isNotEmpty()) {
                listener.onStringPair(type, text)
                dismiss()
            }
        }
    }

    fun show(title: String, hint: String) {
        findViewById<TextView>(ResourceIds.messageText).text = title
        findViewById<EditText>(R.id.valueEt).hint = hint
        show()
    }
}
