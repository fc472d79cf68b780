/*
 * Platform AlertDialog with yes and no buttons; yes dismisses it and then calls onRefresh, while
 * no or back only closes it.
 */
package com.pelroVel.bekind.utils.imagePicker

import android.app.AlertDialog
import android.content.Context
import com.pelroVel.bekind.R
import com.pelroVel.bekind.callbacks.RefreshListener

/** Yes/no question; yes calls the listener. */
object ConfirmDialog {
    fun showConfirmation(message: String, context: Context, listener: RefreshListener) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(R.string.yes) { dialog, _ ->
                dialog.dismiss()
                listener.onRefresh()
            }
            .setNegativeButton(R.string.no) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
