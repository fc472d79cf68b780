/*
 * Shows a non-cancelable, full-screen translucent alert whose single OK button runs an action
 * chosen by the mode number and then dismisses the dialog. Callers build it with a mode and
 * optional callbacks, then call showMessage to set the text and display it.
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

class CustomAlertDialog(context: Context?,mode: Int,callbacks: DialogCallbacks? = null): Dialog(context!!, android.R.style.Theme_Translucent_NoTitleBar) {
    init{
        setContentView(R.layout.layout_custom_alert)
        super.setCancelable(false)
        findViewById<TextView>(ResourceIds.okButton).setOnClickListener { v ->
            onActionClick(mode,context,callbacks,this,v)
        }
    }
    /**
     * Modes 1 and 2 cast context to Activity, so they need an Activity context. Mode 3 calls back
     * only when callbacks were given, and any other mode just dismisses.
     */
    private fun onActionClick(mode: Int,context: Context?,callbacks: DialogCallbacks?,customAlertDialog: CustomAlertDialog,v: View){
        when(mode){
            1->{
                val intent = Intent(context, OnBoardingActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                context?.startActivity(intent)
                (context as Activity).finish()
            }
            2->(context as Activity).onBackPressed()
            3->callbacks?.onDialogConfirmed()
        }
        customAlertDialog.dismiss()
    }
    fun showMessage(msg: String){
        findViewById<TextView>(ResourceIds.messageText).text = msg
        show()
    }
    /**
     * Exceptions thrown by the platform dismiss are printed and swallowed, so callers never see
     * them.
     */
    override fun dismiss(){
        try {
            super.dismiss()
        } catch (e: Exception) {
            System.out.print(e.toString())
        }
    }
}
