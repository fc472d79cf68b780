/*
 * Runs the reset-password form: a data-bound layout fills the ViewModel's userModel LiveData, and
 * each value it emits sends one POST to ResetPassword through NetworkCall. createCall builds that
 * body from the model, sending zipCode as "otp" along with email and password. onSuccess shows the
 * server's message in a CustomAlertDialog, and errors become a toast. Two eye icons switch each
 * password field between plain and masked text, with a flag per field holding the state.
 * onCreateView must assign resetPasswordVM before onViewCreated observes it and before createCall
 * reads it.
 */
package com.pelroVel.bekind.view

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import com.pelroVel.bekind.R
import com.pelroVel.bekind.binding.PasswordFormBaseBinding
import com.pelroVel.bekind.model.RegistrationModel
import com.pelroVel.bekind.network.APIInterface
import com.pelroVel.bekind.network.NetworkCall
import com.pelroVel.bekind.utils.CustomAlertDialog
import com.pelroVel.bekind.utils.Helper
import com.pelroVel.bekind.viewmodel.ResetPasswordViewModel
import org.json.JSONObject
import retrofit2.Call

class ResetPasswordFragment : Fragment(), NetworkCall.CallBackInterface {
    /**
     * Created in onCreateView; lateinit, so it is unset until that runs.
     */
    private lateinit var resetPasswordVM: ResetPasswordViewModel
    /**
     * true means the next tap on the icon shows the text; false means the next tap masks it again.
     */
    private var passwordVisible : Boolean = true
    private var confirmPasswordVisible : Boolean = true
    companion object {
        fun newInstance(): ResetPasswordFragment {
            return ResetPasswordFragment()
        }
    }
    private fun observeViewModel(){
        if(activity != null)
        {
            // Each value userModel emits while the view lifecycle is active sends one request,
            // with a new NetworkCall each time.
            resetPasswordVM.userModel.observe(viewLifecycleOwner){
                // activity is checked again because the observer runs later than the check above.
                val networkCall = if (activity == null) null else NetworkCall(this, requireContext())
                networkCall!!.callApi("https://api.nudgeservice.example/api/AuthApi/ResetPassword",true)
            }
            val passwordVisibilityButton = requireView().findViewById<ImageView>(R.id.visibility)
            passwordVisibilityButton.setOnClickListener {
                togglePasswordVisibility()
            }
            val confirmPasswordVisibilityButton = requireView().findViewById<ImageView>(R.id.visibility2)
            confirmPasswordVisibilityButton.setOnClickListener {
                toggleConfirmPasswordVisibility()
            }
        }
    }
    /**
     * Flips the confirm field: the icon, the input type and the flag change together, so the icon
     * always matches the next action.
     */
    private fun toggleConfirmPasswordVisibility() {
        if (confirmPasswordVisible) {
            requireView().findViewById<ImageView>(R.id.visibility2).setImageDrawable(
                context?.let {
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.ic_baseline_visibility_off_24
                    )
                })
            // TYPE_CLASS_TEXT with no password variation, so the text shows.
            requireView().findViewById<EditText>(R.id.confirmPassword).inputType = InputType.TYPE_CLASS_TEXT
            confirmPasswordVisible = false
        } else {
            requireView().findViewById<ImageView>(R.id.visibility2).setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_baseline_visibility_24
                )
            )
            // Text class plus the password variation masks the characters.
            requireView().findViewById<EditText>(R.id.confirmPassword).inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            // Caps the field at 30 characters; setting filters replaces the field's existing
            // filter list.
            requireView().findViewById<EditText>(R.id.confirmPassword).filters = arrayOf(InputFilter.LengthFilter(30))
            confirmPasswordVisible = true
        }
        // Place cursor at the end of text
        requireView().findViewById<EditText>(R.id.confirmPassword).setSelection(requireView().findViewById<EditText>(R.id.confirmPassword).length())
    }
    /**
     * Same switch as toggleConfirmPasswordVisibility, for the password field and its icon.
     */
    private fun togglePasswordVisibility() {
        if (passwordVisible) {
            requireView().findViewById<ImageView>(R.id.visibility).setImageDrawable(
                context?.let {
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.ic_baseline_visibility_off_24
                    )
                })
            requireView().findViewById<EditText>(R.id.password).inputType = InputType.TYPE_CLASS_TEXT
            passwordVisible = false
        } else {
            requireView().findViewById<ImageView>(R.id.visibility).setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.ic_baseline_visibility_24
                )
            )
            requireView().findViewById<EditText>(R.id.password).inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            requireView().findViewById<EditText>(R.id.password).filters = arrayOf(InputFilter.LengthFilter(30))
            passwordVisible = true
        }
        // Place cursor at the end of text
        requireView().findViewById<EditText>(R.id.password).setSelection(requireView().findViewById<EditText>(R.id.password).length())
    }
    override fun onSuccess(jsonResult: JSONObject?, apiURL: String) {
        // Only ResetPassword replies are handled; other URLs are ignored.
        if (apiURL.startsWith("https://api.nudgeservice.example/api/AuthApi/ResetPassword")) {
            if (jsonResult != null) {
                val customAlertDialog = CustomAlertDialog(
                    activity,
                    1
                )
                // optString does not throw when "message" is missing.
                customAlertDialog.showMessage(jsonResult.optString("message"))
            }
            else{
                // jsonResult is null here, so onError receives the text "null".
                onError(jsonResult.toString(),apiURL)
            }

        }
    }
    override fun onCreateView(inflater: LayoutInflater,container: ViewGroup?,savedInstanceState: Bundle?): View? {
        val fragmentBinding: ViewDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_reset_password, container, false)
        // The cast throws ClassCastException unless the layout's binding is a
        // PasswordFormBaseBinding.
        val binding = fragmentBinding as PasswordFormBaseBinding
        /** Assign ViewModel*/
        resetPasswordVM = ResetPasswordViewModel()
        // Links the form fields to the ViewModel, which is how userModel gets its values.
        binding.viewModel = resetPasswordVM
        // A lifecycle owner lets LiveData-backed bindings update the views.
        binding.lifecycleOwner = this
        return binding.root
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    /**
     * Returns null for any other URL or when apiService is null.
     */
    override fun createCall(apiURL: String, apiService: APIInterface?): Call<String?>? {
        val params = JsonObject()
        var call: Call<String?>? = null
        // Reset Password
        if (apiURL.startsWith("https://api.nudgeservice.example/api/AuthApi/ResetPassword")) {
            // The OTP comes from the model's zipCode field; each property is added only when
            // non-null, so absent values are left out of the JSON.
            if (resetPasswordVM.userModel.value != null && (resetPasswordVM.userModel.value as RegistrationModel?)?.zipCode != null) {
                params.addProperty("otp", (resetPasswordVM.userModel.value as RegistrationModel?)?.zipCode)
            }
            if (resetPasswordVM.userModel.value != null && (resetPasswordVM.userModel.value as RegistrationModel?)?.email != null) {
                params.addProperty("emailAddress", (resetPasswordVM.userModel.value as RegistrationModel?)?.email)
            }
            if (resetPasswordVM.userModel.value != null && (resetPasswordVM.userModel.value as RegistrationModel?)?.password != null) {
                params.addProperty("password", (resetPasswordVM.userModel.value as RegistrationModel?)?.password)
            }
            if (apiService != null) call = apiService.postRawData(apiURL, params)
        }
        return call
    }
    override fun onError(jsonResult: String?, apiURL: String) {
        // Returns without a toast when the fragment has no activity.
        Helper.showErrorToast(activity ?: return, jsonResult.toString())
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // observeViewModel needs the view lifecycle and requireView, so it runs once the view
        // exists.
        observeViewModel()
    }
}
