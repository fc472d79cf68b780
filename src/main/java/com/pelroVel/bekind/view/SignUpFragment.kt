/*
 * Runs a sign-up screen: the layout is bound to a SignUpViewModel, and every change to its user
 * data sends an enrollment request. setupListeners runs after the activity is created. It wires
 * the terms checkbox, the two password visibility toggles and paste handling, and it creates the
 * NetworkCall that startEnrollment needs. startEnrollment stores the login type, social id, name
 * and email in fields that createCall reads back to build the JSON body. onSuccess branches on the
 * URL: it saves the returned user details, token and password into UserSession, then opens the
 * welcome screen and finishes the host activity.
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
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pelroVel.bekind.R
import com.pelroVel.bekind.binding.SignUpLayoutBinding
import com.pelroVel.bekind.callbacks.DialogCallbacks
import com.pelroVel.bekind.model.RegistrationModel
import com.pelroVel.bekind.model.UserDetailModel
import com.pelroVel.bekind.network.APIInterface
import com.pelroVel.bekind.network.NetworkCall
import com.pelroVel.bekind.utils.BaseApplication
import com.pelroVel.bekind.utils.CustomAlertDialog
import com.pelroVel.bekind.utils.Helper
import com.pelroVel.bekind.utils.UserSession
import com.pelroVel.bekind.viewmodel.SignUpViewModel
import kotlinx.android.synthetic.main.fragment_sign_up.view.*
import org.json.JSONObject
import retrofit2.Call

/**
 * Serves as the network callback, both building the request and receiving its result, and as the
 * dialog callback whose confirmation also leads to the welcome screen.
 */
class SignUpFragment : Fragment(), NetworkCall.CallBackInterface, DialogCallbacks {

    companion object {
        fun create() = SignUpFragment()

        /**
         * onSuccess and createCall pick their branch by exact string equality of the url against
         * these constants.
         */
        private const val REGISTRATION_ENDPOINT = "https://api.app-backend.example/api/AuthApi/UserEnrollment"
        private const val RESEND_CODE_ENDPOINT = "https://api.app-backend.example/api/api/UserLogin/ResendCode"
    }

    private lateinit var signUpViewModel: SignUpViewModel

    private lateinit var networkCall: NetworkCall

    /**
     * These fields are set by startEnrollment just before each call, so createCall always reads
     * the values of the latest request.
     */
    private var loginType = 0
    private var socialId = ""
    private var fullName = ""
    private var email = ""

    // true while the field is masked, so the next tap reveals it
    private var isPasswordVisible: Boolean = true
    /**
     * Starts as true for the same reason given for the password flag above.
     */
    private var isConfirmPasswordVisible: Boolean = true

    private fun setupListeners() {

        requireView().signUpCheckBox.setOnCheckedChangeListener { _, isChecked ->
            signUpViewModel.termsAccepted = isChecked
        }
        requireView().iv_eye.setOnClickListener { togglePassword() }
        requireView().iv_eye_1.setOnClickListener { toggleConfirmPassword() }
        // The !! throws if the fragment has no activity; networkCall is assigned before the
        // observer below is registered, so startEnrollment never finds it uninitialised.
        networkCall = activity?.let { NetworkCall(this, it) }!!
        activity?.let { activity ->
            signUpViewModel.userData.observe(viewLifecycleOwner) {
                onSignUpStateChanged(it)
            }
        }

        // Turning off long-press and the selection action mode, plus the paste watcher from
        // Helper, restricts how text can get into the password field.
        requireView().pwdET.apply {
			customSelectionActionModeCallback = Helper.getActionModeCallback()
            isLongClickable = false
            addTextChangedListener(Helper.createPasteWatcher(this))
        }

        requireView().confirmPwdEt.apply {
            addTextChangedListener(Helper.createPasteWatcher(this))
            isLongClickable = false
			customSelectionActionModeCallback = Helper.getActionModeCallback()
        }
    }

    /**
     * The state argument is ignored and userData is read again; a null fullName becomes the text
     * "null" through toString, and login type is always 0 with an empty social id.
     */
    private fun onSignUpStateChanged(state: RegistrationModel?) {
        val name = signUpViewModel.userData.value?.fullName.toString()
        val email = signUpViewModel.userData.value?.email.toString()
        startEnrollment(0, "", name, email)
    }

    private fun openWelcomeActivity() {
        val intent = Intent(activity, WelcomeActivity::class.java)
        // The QR code link is forwarded only when the host is OnBoardingActivity and the link is
        // non-null; finish removes the sign-up screen from the back stack.
        if (activity is OnBoardingActivity) {
            (activity as OnBoardingActivity).getQrCodeLink()?.let { qrCodeLink ->
                intent.putExtra("qr_code_link", qrCodeLink)
            }
        }
        requireActivity().startActivity(intent)
        requireActivity().finish()
    }

    /**
     * Show or hide confirm password on click of eye icon
     */
    private fun toggleConfirmPassword() {
        // When masked, the field switches to the "off" icon and plain text input, which shows the
        // characters.
        if (isConfirmPasswordVisible) {
            requireView().iv_eye_1.setImageDrawable(
                context?.let {
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.ic_baseline_visibility_off_24
                    )
                }
            )
            requireView().confirmPwdEt.apply {
                this.inputType =
                    InputType.TYPE_CLASS_TEXT
            }
            isConfirmPasswordVisible = false
        } else {
            requireView().iv_eye_1.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_baseline_visibility_24
                )
            )
            requireView().confirmPwdEt.apply {
                this.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                // Assigning filters replaces any earlier filters on the field and caps it at 20
                // characters; this happens only when the field is masked again.
                this.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
            }
            isConfirmPasswordVisible = true
        }
        // Changing inputType can move the cursor, so it is placed after the last character.
        requireView().confirmPwdEt.apply {
            this.setSelection(this.length())
        }
    }

    /**
     * Show or hide password on click of eye icon
     */
    private fun togglePassword() {
        // Works the same way as toggleConfirmPassword, acting on pwdET and iv_eye.
        if (isPasswordVisible) {
            requireView().iv_eye.setImageDrawable(
                context?.let {
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.ic_baseline_visibility_off_24
                    )
                }
            )
            requireView().pwdET.apply {
                this.inputType =
                    InputType.TYPE_CLASS_TEXT
            }
            isPasswordVisible = false
        } else {
            requireView().iv_eye.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_baseline_visibility_24
                )
            )
            requireView().pwdET.apply {
                this.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                this.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
            }
            isPasswordVisible = true
        }
        requireView().pwdET.apply {
            this.setSelection(this.length())
        }
    }

    override fun onSuccess(response: JSONObject?, url: String?) {

        val gson = Gson()
        if (url.equals(REGISTRATION_ENDPOINT)) {
            if (response != null) {
                // Success is recognised only by the presence of a "data" object; otherwise the
                // server's "message" is shown through onError.
                if (response.optJSONObject("data") != null) {
                    val data: JSONObject = response.optJSONObject("data")
                    val userDetailModel = gson.fromJson(data.toString(), UserDetailModel::class.java)
                    UserSession.getInstance()?.saveUserDetail(userDetailModel)
                    UserSession.getInstance()?.setIntValue("user_nudges", userDetailModel.availableNudgesCount)
                    UserSession.getInstance()?.putString("Token", userDetailModel.token)

                    val password = signUpViewModel.userData.value?.password

                    // The password is saved only when non-empty, so an empty value never
                    // overwrites a stored one.
                    if (password.isNullOrEmpty().not()) {
                        UserSession.getInstance()?.putString("password", signUpViewModel.userData.value?.password)
                    }

					BaseApplication.setAppState(null)

                    openWelcomeActivity()
                } else onError(response.optString("message"), url)
                return
            }
        } else if (url.equals(RESEND_CODE_ENDPOINT)) {
            if (response != null) {
                // For the resend-code URL the server message is shown in a dialog rather than a
                // toast.
                CustomAlertDialog(activity, 0).showMessage(response.optString("message"))
                return
            }
        } else {
            // Responses for any other URL are dropped without feedback.
            return
        }
		// Reached only when a known URL returns a null response; the null message is turned into
		// the text "null" by onError.
		onError(response?.toString(), url)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here because setupListeners relies on requireView and on the view model created in
        // onCreateView.
        setupListeners()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dataBinder =
            DataBindingUtil.inflate<SignUpLayoutBinding>(inflater, R.layout.fragment_sign_up, container, false)
        // A fresh view model is made on each inflation and given to the binding, so the layout and
        // setupListeners share this one instance.
        signUpViewModel = SignUpViewModel()
        dataBinder.viewModel = signUpViewModel
        // Setting the lifecycle owner lets bound LiveData values refresh the layout.
        dataBinder.lifecycleOwner = this
        return dataBinder.root
    }

    override fun onDialogConfirmed() {
        openWelcomeActivity()
    }

    override fun createCall(url: String?, apiInterface: APIInterface?): Call<String>? {
        val params = JsonObject()
        var call: Call<String>? = null

        // Only the registration URL yields a call; any other URL returns null, and the password is
        // added only when it is non-null.
        if (url.equals(REGISTRATION_ENDPOINT)) {
            params.addProperty("emailAddress", email)
            signUpViewModel.userData.value?.password?.let {
                params.addProperty("password", it)
            }
            params.addProperty("fullName", fullName)
            params.addProperty("socialId", socialId)
            params.addProperty("deviceToken", UserSession.getInstance()?.getString("firebase_token"))
            params.addProperty("deviceType", "android")
            params.addProperty("loginType", loginType)
            call = apiInterface?.postRawData(url, params)
        }
        return call
    }

    override fun onError(message: String?, url: String?) {
        // A null message is shown as the text "null".
        Helper.showErrorToast(activity as Context, message.toString())
    }

    /**
     * The fields must be set before callApi, because createCall reads them when NetworkCall builds
     * the request.
     */
    fun startEnrollment(loginType: Int, socialId: String, name: String, email: String) {
        this.loginType = loginType
        this.socialId = socialId
        this.fullName = name
        this.email = email

        networkCall.callApi(REGISTRATION_ENDPOINT, true)
    }
}
