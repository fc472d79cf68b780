/*
 * Translucent dialog from layout_message; show fills in the title and message before showing. The
 * ok button or dismiss closes it, and any exception from closing is printed and swallowed.
 */
package com.pelroVel.bekind.utils

import android.app.Dialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.pelroVel.bekind.R
import com.pelroVel.bekind.ResourceIds

/**
 * Result of a transfer: a title and the server's message under an icon; type 0 is for nudges
 * sent, 1 for nudges received.
 */
class MessageDialog(context: Context, type: Int) : Dialog(context, android.R.style.Theme_Translucent_NoTitleBar) {
    init {
        setContentView(R.layout.layout_message)
        // Only type 1 shows gold_coin; every other value, not just 0, shows ic_sent.
        findViewById<ImageView>(R.id.messageIcon).setImageResource(
            if (type == 1) R.drawable.gold_coin else R.drawable.ic_sent
        )
        findViewById<TextView>(ResourceIds.okButton).setOnClickListener { dismiss() }
    }

    fun show(title: String, message: String) {
        findViewById<TextView>(R.id.titleText).text = title
        findViewById<TextView>(ResourceIds.messageText).text = message
        show()
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            System.out.print(e.toString())
        }
    }
}
