/*
 * Runs the login screen: it inflates a data-bound layout backed by a LoginViewModel, sets up the
 * password field, and turns view-model events into network requests. NetworkCall calls back into
 * this fragment twice for each request. First createCall builds the JSON body from view-model
 * values and the loginType and socialId fields. Then onSuccess or onError handles the reply,
 * choosing a branch by matching the request url. A successful login stores the user details, token
 * and password in UserSession, then replaces the activity with HomeActivity.
 */
package com.pelroVel.bekind.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pelroVel.bekind.R
import com.pelroVel.bekind.ResourceIds
import com.pelroVel.bekind.binding.LoginBinding
import com.pelroVel.bekind.callbacks.DialogCallbacks
import com.pelroVel.bekind.model.UserDetailModel
import com.pelroVel.bekind.network.APIInterface
import com.pelroVel.bekind.network.NetworkCall
import com.pelroVel.bekind.utils.BaseApplication
import com.pelroVel.bekind.utils.CustomAlertDialog
import com.pelroVel.bekind.utils.Helper
import com.pelroVel.bekind.utils.UserSession
import com.pelroVel.bekind.viewmodel.LoginViewModel
import org.json.JSONObject
import retrofit2.Call

class LoginFragment : Fragment(), NetworkCall.CallBackInterface, DialogCallbacks {

    /**
     * Read by visibility(): true means the next tap shows plain text, and false means the next tap
     * masks it again.
     */
    private var passwordVisible = true

    companion object {
        fun newInstance(): LoginFragment = LoginFragment()
    }

    private lateinit var loginViewModel: LoginViewModel
    private lateinit var networkCall: NetworkCall
    /**
     * Stored by requestLogin so that createCall, which NetworkCall runs later, can put them in the
     * login body.
     */
    private var loginType = 0
    private var socialId = ""

    private fun initViews() {
        // Runs on every view creation, so these shared Helper collections are empty before any
        // login request is made.
        Helper.stringCache.clear()
        Helper.markerMap.clear()
        Helper.favorites.clear()

        // The forgot-password link works only inside OnBoardingActivity; in any other host the tap
        // does nothing.
        requireView().findViewById<TextView>(ResourceIds.forgotPasswordTV).setOnClickListener {
            if (activity is OnBoardingActivity) {
                (activity as OnBoardingActivity).replaceFragment(ForgotPasswordFragment.create(), true)
            }
        }

        requireView().findViewById<ImageView>(ResourceIds.passwordToggleIV).setOnClickListener { v: View? -> visibility() }

        // Must be set before either observer below can fire, since both of them send requests
        // through networkCall.
        networkCall = activity?.let { NetworkCall(this, it) }!!

        activity?.let {
            // Each new userModel value starts an email/password login, with type 0 and no social
            // id; the credentials themselves are read later in createCall.
            loginViewModel.userModel.observe(it) { registrationModel ->
                requestLogin(0, "")
            }

            // A new confirmOtp value is sent for verification together with the email held in the
            // view model.
            loginViewModel.confirmOtp.observe(it) {
                sendOtp()
            }
        }

        // The custom action-mode callback and the disabled long click together take away the
        // selection menu on the password field.
        requireView().findViewById<EditText>(ResourceIds.pwdET).setCustomSelectionActionModeCallback(
            Helper.getActionModeCallback()
        )
        requireView().findViewById<EditText>(ResourceIds.pwdET).setLongClickable(false)

        requireView().findViewById<EditText>(ResourceIds.pwdET).addTextChangedListener(Helper.createPasteWatcher(
            requireView().findViewById<EditText>(ResourceIds.pwdET)))
    }

    /**
     * The arguments go into fields rather than into the request because the body is built later,
     * through createCall.
     */
    private fun requestLogin(loginType:Int,socialId:String) {
        this.loginType = loginType
        this.socialId = socialId
        networkCall.callApi("https://api.bekind.global/api/AuthApi/Login", true)
    }

    /**
     * Trace from the start: passwordVisible is true, so the first tap shows the off icon and plain
     * text and sets the flag to false. The second tap masks the text again, adds a 20-character
     * limit and sets the flag back to true.
     */
    private fun visibility() {
        if (passwordVisible) {
            requireView().findViewById<ImageView>(ResourceIds.passwordToggleIV)
                .setImageDrawable(context?.let { ContextCompat.getDrawable(it, R.drawable.ic_baseline_visibility_off_24) })
            requireView().findViewById<EditText>(ResourceIds.pwdET)
                .setInputType(InputType.TYPE_CLASS_TEXT)
            passwordVisible = false
        } else {
            requireView().findViewById<ImageView>(ResourceIds.passwordToggleIV)
                .setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_baseline_visibility_24))
            requireView().findViewById<EditText>(ResourceIds.pwdET)
                .setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            requireView().findViewById<EditText>(ResourceIds.pwdET)
                .setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(20)))
            passwordVisible = true
        }
        // Moves the cursor after the last character, because changing the input type can move it.
        requireView().findViewById<EditText>(ResourceIds.pwdET)
            .setSelection(requireView().findViewById<EditText>(ResourceIds.pwdET).length() )
    }

    private fun sendOtp()
    {
        networkCall.callApi("https://bekind.global/wp-json/api/verify/otp", true)
    }

    override fun onSuccess(jsonObject: JSONObject?, url: String) {
        val gson = Gson()
        // A login reply without a "data" object returns with no message. A null body for any of
        // the three known urls falls through to onError, and any other url returns quietly.
        if (url.contains("https://api.bekind.global/api/AuthApi/Login")) {
            if (jsonObject != null) {
                if (jsonObject.optJSONObject("data") != null) {
                    val userDetailModel =
                        gson.fromJson(jsonObject.optJSONObject("data")!!.toString(), UserDetailModel::class.java)
                    UserSession.getInstance()?.saveUserDetail(userDetailModel)
                    UserSession.getInstance()?.setIntValue("user_nudges", userDetailModel.availableNudgesCount)
                    UserSession.getInstance()?.putString("Token", userDetailModel.token)

                    // The password comes from the view model, not from the reply, and is stored
                    // only when it is not empty.
                    val password = loginViewModel.userModel.value?.password
                    if (!password.isNullOrEmpty()) {
                        UserSession.getInstance()?.putString("password", password)
                    }
                    BaseApplication.setToken(null)
                    navigateToHome()
                }
                return
            }
        } else if (url.contains("https://bekind.global/wp-json/api/verify/otp")) {
            if (jsonObject != null) {
                // Shows the message text that the server sent back with the OTP reply.
                CustomAlertDialog(activity, 0).showMessage(jsonObject.optString("message"))
                return
            }
        }
        else if(url.contains("https://api.bekind.global/api/api/UserLogin/ResendCode"))
        {
            if (jsonObject != null) {
                CustomAlertDialog(activity, 0).showMessage("OTP code sent to email address")
                return
            }
        }
        else{
            return
        }
        // Reached only for a known url whose response body is missing
        onError(null, url)
    }

    /**
     * Passes on OnBoardingActivity's qrCodeLink as the "qr_code_link" extra when it is set.
     * Finishing the activity removes the login screen from the back stack.
     */
    private fun navigateToHome() {
        val intent = Intent(activity, HomeActivity::class.java)
        if (activity is OnBoardingActivity) {
            val path = (activity as OnBoardingActivity?)!!.qrCodeLink
            if (path != null) {
                intent.putExtra("qr_code_link", path)
            }
        }
        requireActivity().startActivity(intent)
        requireActivity().finish()
    }

    override fun onError(data: String?, url: String) {
        // The cast of activity to Context needs the fragment to be attached when the error
        // arrives.
        Helper.showErrorToast(activity as Context, "" + data)
    }

    /**
     * Returns null for any url other than login and OTP verification. Optional email and password
     * are left out of the body when they are null, while the remaining fields are always sent.
     */
    override fun createCall(url: String, apiInterface: APIInterface?): Call<String>? {
        val param = JsonObject()
        var call: Call<String>? = null
        if (url.contains("https://api.bekind.global/api/AuthApi/Login")) {
            val userModel = loginViewModel.userModel.value
            userModel?.let {
                userModel.email?.let { param.addProperty("emailAddress", it) }
                userModel.password?.let { param.addProperty("password", it) }
            }
            param.addProperty("socialId", socialId)
            // The device token is whatever UserSession holds under "firebase_token" at the time of
            // the call.
            param.addProperty("deviceToken", UserSession.getInstance()?.getString("firebase_token"))
            param.addProperty("deviceType", "android")
            param.addProperty("loginType", loginType)
            call = apiInterface?.postRawData(url, param)

        }
        else if(url.contains("https://bekind.global/wp-json/api/verify/otp"))
        {
            // Both values are read when the call is built, so they reflect the latest view-model
            // state.
            param.addProperty("otp", loginViewModel.confirmOtp.value)
            param.addProperty("email", loginViewModel.email.value)

            call = apiInterface?.postRawData(url, param)
        }
        return call
    }

    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View {
        val binding : LoginBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_login, container, false)
        // Built directly here, so each newly created view gets a fresh view model, and its state
        // does not carry over when the view is recreated.
        loginViewModel = LoginViewModel()
        binding.viewModel = loginViewModel
        // Lets LiveData changes in the view model update the bound layout.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come after onCreateView, because initViews needs both loginViewModel and the
        // inflated view.
        initViews()
    }

    /**
     * Confirming the dialog goes straight to the home screen.
     */
    override fun onDialogConfirmed() {
        navigateToHome()
    }
}
