/*
 * Backs a sign-up form through MutableLiveData fields and click handlers. onSignUpClick trims the
 * fields into a RegistrationModel and checks them in a fixed order. It either shows the first
 * failing message in a dialog or publishes the model through userData for an observer to act on.
 * The other handlers switch to the login fragment or open the terms page.
 */
package com.pelroVel.bekind.viewmodel

import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.pelroVel.bekind.R
import com.pelroVel.bekind.model.RegistrationModel
import com.pelroVel.bekind.utils.CustomAlertDialog
import com.pelroVel.bekind.utils.Helper
import com.pelroVel.bekind.view.LoginFragment
import com.pelroVel.bekind.view.OnBoardingActivity

class SignUpViewModel : ViewModel() {
    val fullName = MutableLiveData<String>()
    val email = MutableLiveData<String>()
    val password = MutableLiveData<String>()
    val confirmPassword = MutableLiveData<String>()
    var termsAccepted = false

    // Created on first access of userData
    private var _userData: MutableLiveData<RegistrationModel>? = null

    /**
     * Observers get a read-only LiveData view of the same backing instance on every read.
     */
    val userData: LiveData<RegistrationModel>
        get() {
            if (_userData == null) {
                _userData = MutableLiveData()
            }
            return _userData!!
        }

    /**
     * Does nothing when the view's context is not an OnBoardingActivity.
     */
    fun onLoginClick(view: View) {
        (view.context as? OnBoardingActivity)?.replaceFragment(LoginFragment.newInstance(), false)
    }

    fun onSignUpClick(view: View) {
        Helper.debounceClick(view)

        // Trimming means a name made only of spaces becomes empty and is caught by the first
        // check.
        val registrationInfo = RegistrationModel().apply {
            fullName = this@SignUpViewModel.fullName.value?.trim()
            email = this@SignUpViewModel.email.value?.trim()
            password = this@SignUpViewModel.password.value?.trim()
            confirmPassword = this@SignUpViewModel.confirmPassword.value?.trim()
        }
        val alert = CustomAlertDialog(view.context, 0)
        // The when stops at the first true branch, so only one message shows. For example, a bad
        // email with a blank password reports the email error. The !! on fullName is only reached
        // after isNullOrEmpty has ruled out null.
        val errorMessage = when {
            registrationInfo.fullName.isNullOrEmpty() -> view.context.getString(R.string.please_enter_full_name)
            registrationInfo.fullName!!.length < 2 -> view.context.getString(R.string.full_name_min_two_character)
            !registrationInfo.isFullNameValid -> view.context.getString(R.string.name_valid)
            registrationInfo.email.isNullOrEmpty() -> view.context.getString(R.string.enter_email_add)
            !registrationInfo.isEmailValid -> view.context.getString(R.string.valid_email)
            registrationInfo.password.isNullOrEmpty() -> view.context.getString(R.string.enter_pwd)
            registrationInfo.confirmPassword.isNullOrEmpty() -> view.context.getString(R.string.please_enter_confirm_pwd)
            !registrationInfo.isPasswordValid -> view.context.getString(R.string.enter_valid_pwd_contain_character)
            !registrationInfo.doPasswordsMatch() -> view.context.getString(R.string.pwd_confirm_pwd_do_not_match)
            !termsAccepted -> view.context.getString(R.string.please_accept_term_nd_conditions)
            else -> null
        }

        if (errorMessage != null) {
            alert.showMessage(errorMessage)
            return
        }

        // This relies on userData having been read first, because that getter creates the backing
        // field that this line writes to.
        _userData!!.value = registrationInfo
    }

    fun onTermsClick(view: View) {
        Helper.openLink(view, "http://www.charity-app.example/Account/TermsofService")
    }

}
