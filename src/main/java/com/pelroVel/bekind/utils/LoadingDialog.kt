/*
 * Translucent dialog that holds only a ProgressBar; a null context throws at construction, and
 * dismiss prints and swallows any exception instead of throwing.
 */
package com.pelroVel.bekind.utils

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/** A spinner over the screen while a request runs. */
class LoadingDialog(context: Context?) : Dialog(context!!, android.R.style.Theme_Translucent_NoTitleBar) {
    init {
        setContentView(ProgressBar(context))
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            System.out.print(e.toString())
        }
    }
}
