/*
 * Shows and edits the profile of the user held in UserSession: full name, email and picture. Once
 * the view exists it fetches the user's details through NetworkCall, fills the fields and saves
 * the result back to UserSession. The emailCTV label switches between edit and save and so drives
 * an edit mode in which the name can be changed and a new picture picked. createCall builds each
 * request and onSuccess handles each reply, and both branch on the same URL prefixes passed to
 * callApi. ProfileViewModel carries the shared state: isLoggedIn marks that a picture part should
 * be uploaded, displayName holds the picked file path and selectedImage keeps the picker helper.
 */
package com.pelroVel.bekind.view

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.pelroVel.bekind.R
import com.pelroVel.bekind.binding.ProfileEditBaseBinding
import com.pelroVel.bekind.model.UserDetailModel
import com.pelroVel.bekind.network.APIInterface
import com.pelroVel.bekind.network.NetworkCall
import com.pelroVel.bekind.utils.CircleImageView
import com.pelroVel.bekind.utils.Helper
import com.pelroVel.bekind.utils.UserSession
import com.pelroVel.bekind.utils.ViewUtils
import com.pelroVel.bekind.utils.ConfirmAlertDialog
import com.pelroVel.bekind.utils.imagePicker.ImagePickerHelper
import com.pelroVel.bekind.viewmodel.ProfileViewModel

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso

import java.io.ByteArrayOutputStream
import java.io.File

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import retrofit2.Call

class ProfileFragment : Fragment(), ImagePickerHelper.ImageCallback, NetworkCall.CallBackInterface {

    companion object {
        /**
         * Plain factory; the fragment takes no arguments.
         */
        fun create(): ProfileFragment {
            return ProfileFragment()
        }
    }

    private lateinit var viewModel: ProfileViewModel
    /**
     * Set in initViews, so any event that calls callApi must come after onViewCreated.
     */
    private lateinit var networkCall: NetworkCall

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding: ProfileEditBaseBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_profile, container, false)
        // A new ProfileViewModel is built each time the view is created, so the isLoggedIn,
        // displayName and selectedImage flags do not survive view recreation.
        viewModel = ProfileViewModel()
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * true makes the name field focusable, shows the edit icon and hides the email field and its
     * label; false reverses all three, so the email is only visible outside edit mode.
     */
    private fun setEditMode(editable: Boolean) {
        val fullNameEDT: EditText = requireView().findViewById(R.id.fullNameEDT)
        fullNameEDT.isFocusableInTouchMode = editable
        fullNameEDT.isFocusable = editable
        if (editable) {
            val editIV: ImageView = requireView().findViewById(R.id.editIV)
            ViewUtils.show(editIV)
            val emailEDT: EditText = requireView().findViewById(R.id.emailET)
            ViewUtils.hide(emailEDT)
            val emailTV: TextView = requireView().findViewById(R.id.emailTV)
            ViewUtils.hide(emailTV)
        } else {
            val editIV: ImageView = requireView().findViewById(R.id.editIV)
            ViewUtils.hide(editIV)
            val emailEDT: EditText = requireView().findViewById(R.id.emailET)
            ViewUtils.show(emailEDT)
            val emailTV: TextView = requireView().findViewById(R.id.emailTV)
            ViewUtils.show(emailTV)
        }
    }

    private fun initViews() {
        networkCall = NetworkCall(this, requireActivity())
        // Loads the current details as soon as the view exists; the reply arrives in onSuccess
        // under the same URL prefix.
        networkCall.callApi(
            "https://api.app.example/api/AuthApi/GetUserDetail",
            true
        )
        observeViewModel()
        val editIV: ImageView = requireView().findViewById(R.id.editIV)
        editIV.setOnClickListener { showEdit(it) }
    }

    // Resets the profile picture to the default image while editing
    private fun showEdit(view: View) {
        // The emailCTV label is the edit/save toggle: text equal to R.string.edit means view mode,
        // anything else means edit mode.
        var emailCTV: TextView = requireView().findViewById(R.id.emailCTV)
        if (emailCTV.text.toString() != getString(R.string.edit)) {
            // Setting isLoggedIn with a null displayName makes the next update upload the default
            // drawable as the picture.
            viewModel.isLoggedIn = true
            viewModel.displayName = null
            requireView().findViewById<CircleImageView>(R.id.imageView)
                .setImageResource(R.drawable.ic_baseline_account_circle_24)
        }
    }

    private fun observeViewModel() {
        viewModel.navigationEvents.observe(viewLifecycleOwner, Observer { event ->
            handleViewModelEvent(event)
        })
    }

    private fun handleViewModelEvent(event: String?) {
        // Events not listed here are ignored.
        when (event) {
            "select_image" -> {
                launchImagePicker()
            }
            "edit_profile" -> {
                var fullNameCTV: TextView = requireView().findViewById(R.id.emailCTV)
                // First tap switches the label to save and enters edit mode; the second tap
                // validates and submits.
                if (fullNameCTV.text == getString(R.string.edit)) {
                    fullNameCTV.text = getString(R.string.save)
                    setEditMode(true)
                } else {
                    var fullNameEDT: EditText = requireView().findViewById(R.id.fullNameEDT)
                    // Trimmed before the checks, so "  A " becomes "A", has length 1 and triggers
                    // the minimum-two-characters toast without any request.
                    var fullName = fullNameEDT.text.toString().trim()
                    if (fullName.isEmpty()) {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.enter_full_name),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    } else if (fullName.length < 2) {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.full_name_min_two_character),
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    networkCall.callApi(
                        "https://api.app.example/api/AuthApi/UpdateUserDetail",
                        true
                    )
                }
            }
            "logout" -> {
                // The meaning of the second argument lives in ConfirmAlertDialog; this fragment
                // only shows the confirmation text.
                var alertDialog = ConfirmAlertDialog(activity, 5)
                alertDialog.showMessage(getString(R.string.sure_logout))
            }
        }
    }

    override fun onSuccess(response: JSONObject?, method: String?) {
        val gson = Gson()
        // method is the URL given to callApi, so prefix matching routes each reply to its branch.
        if (method!!.startsWith("https://api.app.example/api/AuthApi/GetUserDetail")) {
            if (response != null) {
                // A reply without a data object is dropped silently and leaves the fields
                // unchanged.
                var dataObj = response.optJSONObject("data") ?: return
                val userModel: UserDetailModel =
                    gson.fromJson(dataObj.toString(), UserDetailModel::class.java)
                if (Helper.isValidText(userModel.fullName)) {
                    // view may already be gone because the reply is asynchronous, hence the safe
                    // calls on every lookup.
                    view?.findViewById<EditText>(R.id.fullNameEDT)
                        ?.setText(userModel.fullName)
                } else {
                    view?.findViewById<EditText>(R.id.fullNameEDT)
                        ?.setText("")
                }
                view?.findViewById<EditText>(R.id.emailET)?.setText(userModel.email)
                if (view != null && Helper.isValidText(userModel.uploadedFilePath)) {
                    // Both caches are bypassed so a picture replaced under the same path is
                    // reloaded; the account icon shows while loading.
                    Picasso.with(activity)
                        .load(userModel.uploadedFilePath)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .placeholder(R.drawable.ic_baseline_account_circle_24)
                        .into(view?.findViewById<CircleImageView>(R.id.imageView))
                }
                UserSession.getInstance()?.saveUserDetail(userModel)
            } else {
                onError(response as String?, method)
            }
        } else if (method!!.startsWith("https://api.app.example/api/AuthApi/UpdateUserDetail")) {
            if (response != null) {
                // Edit mode is left before the data object is parsed, so the screen returns to
                // view mode even when the reply carries no data.
                viewModel.isLoggedIn = false
                view?.findViewById<TextView>(R.id.emailCTV)?.text = getString(R.string.edit)
                // setEditMode uses requireView, which would throw without this guard.
                if (view != null) setEditMode(false)
                var dataObj = response.optJSONObject("data") ?: return
                val userModel: UserDetailModel =
                    gson.fromJson(dataObj.toString(), UserDetailModel::class.java)
                view?.findViewById<EditText>(R.id.fullNameEDT)?.setText(userModel.fullName)
                UserSession.getInstance()?.saveUserDetail(userModel)
            } else {
                onError(response as String?, method)
            }
        }
    }

    override fun createCall(method: String?, apiInterface: APIInterface?): Call<String>? {
        var apiCall: Call<String>? = null
        if (method!!.startsWith("https://api.app.example/api/AuthApi/GetUserDetail")) {
            var requestParams = JsonObject()
            // GetUserDetail sends raw JSON holding only userId, read from the cached user detail.
            requestParams.addProperty("userId", UserSession.getInstance()!!.userDetail!!.userId)
            apiCall = apiInterface?.postRawData(method, requestParams)
        } else if (method!!.startsWith("https://api.app.example/api/AuthApi/UpdateUserDetail")) {
            // A changed picture is sent as a multipart upload together with the name
            if (viewModel.isLoggedIn) {
                var fullNameEDT: EditText = requireView().findViewById(R.id.fullNameEDT)
                val fullName = fullNameEDT.text.toString().trim()
                // Used as the file name when no picture was picked and the default drawable is
                // sent instead.
                var imageNameToUpload: String = getString(R.string.dummy_image_name)
                var bitmap: Bitmap?
                if (viewModel.displayName != null) {
                    val displayName = viewModel.displayName.toString()
                    val originalImageFile = File(displayName)
                    imageNameToUpload = originalImageFile.name
                    // A null displayName (see showEdit) falls through to the default drawable.
                    bitmap = BitmapFactory.decodeFile(originalImageFile.absolutePath)
                } else {
                    bitmap =
                        BitmapFactory.decodeResource(
                            resources,
                            R.drawable.ic_baseline_account_circle_24
                        )
                }
                val stream: ByteArrayOutputStream = ByteArrayOutputStream()
                // If decoding returned null, nothing is compressed and the files part goes out
                // with zero bytes; otherwise it is JPEG at quality 90.
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 90, stream)
                var builder: MultipartBody.Builder =
                    MultipartBody.Builder().setType(MultipartBody.FORM)
                // userId and fullName go with the picture in a single form request.
                builder.addFormDataPart("userId", UserSession.getInstance()!!.userDetail!!.userId)
                        .addFormDataPart("fullName", fullName)
                        .addFormDataPart(
                            "files",
                            System.currentTimeMillis().toString() + imageNameToUpload,
                            stream.toByteArray().toRequestBody("image/jpeg".toMediaType())
                        )
                apiCall = apiInterface?.postDataMultiPartUpload(method, builder.build())
            } else {
                // Without a picture change only the two text fields are sent; here fullName is not
                // trimmed, unlike the multipart branch.
                var paramMap: MutableMap<String, String?> = mutableMapOf()
                paramMap["userId"] =
                    UserSession.getInstance()!!.userDetail!!.userId as String?
                paramMap["fullName"] =
                    requireView().findViewById<EditText>(R.id.fullNameEDT).text.toString()
                apiCall = apiInterface?.postDataMultiPart(method, paramMap)
            }
        }
        // Null when the URL matches neither prefix or apiInterface is null.
        return apiCall
    }

    override fun onError(error: String?, method: String?) {
        // Every failure, network or a null reply routed here from onSuccess, ends as a toast.
        Helper.showErrorToast(requireActivity(), error.toString())
    }

    private fun launchImagePicker() {
        var editCTV: TextView = requireView().findViewById(R.id.emailCTV)
        // Pictures can only be picked in edit mode.
        if (editCTV.text.toString() == getString(R.string.edit)) return
        // Without storage permission nothing happens here; onRequestPermissionsResult calls back
        // in for request code 123.
        if (Helper.hasStoragePermissions(requireActivity())) {
            // Kept on the view model so onActivityResult can forward the result to the same
            // helper.
            viewModel.selectedImage = ImagePickerHelper(requireActivity(), this);
            viewModel.selectedImage!!.showPickerDialog(
                requireActivity(),
                getString(R.string.app_name),
                getString(R.string.choose_image)
            )
        }
    }

    override fun onImageSelected(path: String) {
        // The path is what createCall later decodes and uploads.
        viewModel.displayName = path
        val originalImageFile = File(path.toString())
        Picasso.with(activity)
            .load(originalImageFile)
            .memoryPolicy(MemoryPolicy.NO_CACHE)
            .networkPolicy(NetworkPolicy.NO_CACHE)
            .into(view?.findViewById<CircleImageView>(R.id.imageView))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result with no data clears the upload flag, so a cancelled pick leaves no picture part
        // in the next update.
        viewModel.isLoggedIn = (data!=null)
        viewModel.selectedImage!!.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (
            requestCode == 123
        ) {
            // Retries regardless of the grant result; launchImagePicker checks the permission
            // again.
            launchImagePicker()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // The title is set only when the host is HomeActivity.
        if (activity is HomeActivity) (activity as HomeActivity).setToolbarTitle(
            getString(R.string.profile)
        )
    }

}
