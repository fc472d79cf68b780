/*
 * Validates the login and registration forms, whose fields are bound through LiveData, and passes
 * a valid registration to observers. onLoginClicked checks the email and stores a freshly
 * generated six-digit code in confirmOtp. onRegisterClicked later requires the user-entered otp to
 * equal that code before it publishes a RegistrationModel through userModel. The userModel getter
 * must be read, usually by an observer, before a registration succeeds, because only that getter
 * creates the backing MutableLiveData.
 */
package com.pelroVel.bekind.viewmodel

import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelroVel.bekind.R
import com.pelroVel.bekind.model.RegistrationModel
import com.pelroVel.bekind.utils.CustomAlertDialog
import com.pelroVel.bekind.utils.Helper
import com.pelroVel.bekind.view.OnBoardingActivity
import com.pelroVel.bekind.view.SignUpFragment
import java.security.SecureRandom
import kotlin.random.asKotlinRandom

class LoginViewModel : ViewModel() {
    val email = MutableLiveData<String>()
    val password = MutableLiveData<String>()
    val otp = MutableLiveData<String>()
    val confirmOtp = MutableLiveData<String>()

    private var userModelSource: MutableLiveData<RegistrationModel>? = null

    val userModel: LiveData<RegistrationModel>
        get() {
            if (userModelSource == null) {
                userModelSource = MutableLiveData()
            }
            return userModelSource!!
        }

    private fun generateOtp(): String {
        // The inclusive range 100000..999999 always yields exactly six digits with no leading
        // zero, drawn from SecureRandom through the Kotlin Random adapter.
        return (100000..999999).random(SecureRandom().asKotlinRandom()).toString()
    }

    fun isValidEmail(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun onRegisterClicked(v: View) {
        Helper.debounceClick(v)
        val model = RegistrationModel()
        model.email = email.value?.trim()
        model.password = password.value?.trim()

        // Validation
        val alert = CustomAlertDialog(v.context, Toast.LENGTH_SHORT)
        // The first failing check picks the message: with a valid email, password and otp that
        // differs from confirmOtp, the user sees otp_not_match. confirmOtp stays null until
        // onLoginClicked has run, so registration cannot pass before then.
        val toast =
            if (model.email.isNullOrEmpty()) v.context.getString(R.string.enter_email_add)
            else if (!model.isEmailValid()) v.context.getString(R.string.valid_email)
            else if (model.password.isNullOrEmpty()) v.context.getString(R.string.enter_pwd)
            else if (!model.isPasswordValid()) v.context.getString(R.string.enter_valid_pwd_contain_character)
            else if (otp.value.isNullOrEmpty()) v.context.getString(R.string.enter_otp)
            else if (otp.value != confirmOtp.value) v.context.getString(R.string.otp_not_match)
            else {
                userModelSource!!.value = model
                return

            }

        alert.showMessage(toast)

    }

    fun onLoginClicked(v: View) {
        Helper.debounceClick(v)

        val email = email.value?.trim()

        // Validation
        val alert = CustomAlertDialog(v.context, Toast.LENGTH_SHORT)
        val toast =
            if (email.isNullOrEmpty()) v.context.getString(R.string.enter_email_add)
            else if (!isValidEmail(email.toString())) v.context.getString(R.string.valid_email)
            else {
                // Success shows no message, and each new code replaces the previous one, so only
                // the latest code matches in onRegisterClicked.
                confirmOtp.value = generateOtp()
                Log.i("LoginViewModel", "onLoginClicked: $email")
                return
            }

        alert.showMessage(toast)
    }

    fun openOnBoarding(v: View) {
        val activity = v.context
        if (activity is OnBoardingActivity)
            activity.replaceFragment(SignUpFragment.create(), true)
    }
}
