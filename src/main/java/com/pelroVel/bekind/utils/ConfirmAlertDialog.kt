/*
 * Non-cancelable confirm dialog built from layout_alert, so only its two buttons close it. The
 * cancel button reports onDialogCancelled. The confirm button acts by mode and then dismisses: 0
 * reports onDialogConfirmed, 5 signs the user out and restarts at OnBoardingActivity, and any
 * other mode only dismisses.
 */
package com.pelroVel.bekind.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.pelroVel.bekind.R
import com.pelroVel.bekind.ResourceIds
import com.pelroVel.bekind.callbacks.DialogCallbacks
import com.pelroVel.bekind.view.OnBoardingActivity

/**
 * context!! throws at construction when the context is null.
 */
class ConfirmAlertDialog(context: Context?, mode: Int, callbacks: DialogCallbacks? = null): Dialog(context!!, android.R.style.Theme_Translucent_NoTitleBar) {
    init {
        setContentView(R.layout.layout_alert)
        super.setCancelable(false)
        findViewById<TextView>(ResourceIds.cancelButton).setOnClickListener { v ->
            onCancelClick(callbacks,this,v)
        }
        findViewById<TextView>(ResourceIds.confirmButton).setOnClickListener { v ->
            onConfirmClick(mode,context,callbacks,this,v)
        }
    }
    private fun onCancelClick(callbacks: DialogCallbacks?,dialog: ConfirmAlertDialog,v: View){
        callbacks?.onDialogCancelled()
        dialog.dismiss()
    }
    private fun onConfirmClick(mode: Int,context: Context?,callbacks: DialogCallbacks?,dialog: ConfirmAlertDialog,v: View){
        when(mode){
            0->{callbacks?.onDialogConfirmed()}
            5->{
                Helper.clearLocationState()
                BaseApplication.setCurrentUser(null)
                UserSession.getInstance()?.setUserName(null)
                // clear empties the whole session file, including the user detail and user_name.
                UserSession.getInstance()?.clear()
                val intent = Intent(context, OnBoardingActivity::class.java)
                // NEW_TASK with CLEAR_TASK drops the existing task, so back cannot return to a
                // signed-in screen; mode 5 needs context to be an Activity, or the cast throws
                // after the start.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                context?.startActivity(intent)
                (context as Activity).finishAffinity()
            }
        }
        dialog.dismiss()
    }
    override fun dismiss(){
        // Any exception from the platform dismiss is printed and swallowed, so closing never
        // throws to the caller.
        try {
            super.dismiss()
        } catch (e: Exception) {
            System.out.print(e.toString())
        }
    }
    fun showMessage(msg: String){
        findViewById<TextView>(ResourceIds.messageText).text = msg
        show()
    }
}
