/*
 * Shows a non-cancelable password prompt that checks the entry against the password stored in
 * UserSession. On a match it marks the preferences fragment verified and clicks the given view
 * again. The input field has its selection action mode and long-click turned off and a paste
 * watcher attached, and the confirm button routes to submitPassword.
 */
package com.pelroVel.bekind.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.pelroVel.bekind.R
import com.pelroVel.bekind.ResourceIds
import com.pelroVel.bekind.view.PreferencesFragment

class PasswordDialog(context: Context?,actionId: Int,fragment: PreferencesFragment,view: TextView) : Dialog(context!!, android.R.style.Theme_Translucent_NoTitleBar) {
    init {
        setContentView(R.layout.layout_password)
        super.setCancelable(false)
        findViewById<EditText>(ResourceIds.pwdET).customSelectionActionModeCallback = Helper.getActionModeCallback()
        findViewById<EditText>(ResourceIds.pwdET).isLongClickable = false
        findViewById<EditText>(ResourceIds.pwdET).addTextChangedListener(Helper.createPasteWatcher(findViewById<EditText>(ResourceIds.pwdET)))
       findViewById<TextView>(ResourceIds.cancelButton).setOnClickListener { v ->
            dismissDialog(this,v)
        }
        findViewById<TextView>(ResourceIds.confirmButton).setOnClickListener { v ->
            submitPassword(actionId,this,context, fragment, view, v)
        }
    }
    private fun dismissDialog(passwordDialog: PasswordDialog,v: View){
        passwordDialog.dismiss()
    }
    /**
     * Only IME_ACTION_DONE triggers the check. The input is trimmed before comparing, and a
     * missing stored password throws at the !!. A mismatch needs context to be an Activity so the
     * toast can be shown.
     */
    private fun submitPassword(actionId: Int,passwordDialog: PasswordDialog,context: Context?,fragment: PreferencesFragment,view: TextView,v: View){
        when(actionId){
            EditorInfo.IME_ACTION_DONE->{
                if(UserSession.getInstance()?.getString("password")!! != passwordDialog.findViewById<EditText>(ResourceIds.pwdET).text.toString().trim()){
                    val activity = context as Activity
                    Helper.showErrorToast(activity, activity.getString(R.string.password_not_match))
                }else{
                    fragment.setVerified(true)
                    // Runs the view's click handling again now that the fragment is verified.
                    view.performClick()
                }
            }
        }
        // This line is reached for every actionId and outcome, so the dialog always closes after
        // confirm.
        passwordDialog.dismiss()
    }
    override fun dismiss(){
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
