/*
 * Validates the reset-password form and, when every check passes, publishes a RegistrationModel
 * through userModel for an observer to act on. The entered code travels in the model's zipCode
 * field and is checked by isZipCodeValid, and the email comes from Helper.sessionId rather than
 * from the form. userModel must be read before a successful submit, since only its getter creates
 * userModelSource.
 */
package com.pelroVel.bekind.viewmodel

import android.view.View
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelroVel.bekind.R
import com.pelroVel.bekind.model.RegistrationModel
import com.pelroVel.bekind.utils.CustomAlertDialog
import com.pelroVel.bekind.utils.Helper

class ResetPasswordViewModel : ViewModel() {
    val confirmPassword = MutableLiveData<String>()
    val password = MutableLiveData<String>()
    val otp = MutableLiveData<String>()

    private var userModelSource: MutableLiveData<RegistrationModel>? = null

    val userModel: LiveData<RegistrationModel>
        get() {
            if (userModelSource == null) {
                userModelSource = MutableLiveData()
            }
            return userModelSource!!
        }

    fun onResetPasswordClicked(v: View) {
        Helper.debounceClick(v)
        val model = RegistrationModel()
        model.email = Helper.sessionId
        model.zipCode = otp.value?.trim()
        model.password = password.value?.trim()
        model.confirmPassword = confirmPassword.value?.trim()

        // Validation
        val alert = CustomAlertDialog(v.context, Toast.LENGTH_SHORT)
        // The checks run in order and the first failure sets the message. An empty confirmation is
        // reported before an invalid password, and a mismatch is reported only after both
        // passwords are present and the password is valid.
        val toast =
            if (model.zipCode.isNullOrEmpty()) v.context.getString(R.string.please_enter_otp)
            else if (!model.isZipCodeValid()) v.context.getString(R.string.valid_otp)
            else if (model.password.isNullOrEmpty()) v.context.getString(R.string.enter_pwd)
            else if (model.confirmPassword.isNullOrEmpty()) v.context.getString(R.string.please_enter_confirm_pwd)
            else if (!model.isPasswordValid()) v.context.getString(R.string.enter_valid_pwd_contain_character)
            else if (!model.doPasswordsMatch()) v.context.getString(R.string.pwd_confirm_pwd_do_not_match)
            else {
                userModelSource!!.value = model
                return
            }

        alert.showMessage(toast)

    }
}
