/*
 * Builds a QR code that lets others send nudges to the signed-in user, and can hand that code to a
 * server and share it. createDynamicLink encrypts a query holding a fresh qrCodeId and the session
 * user's id into a long link. Firebase Dynamic Links shortens it, and the short link is drawn as a
 * QR bitmap. The button calls NetworkCall, which asks createCall for the POST body and reports
 * back through onSuccess or onError. onSuccess fetches the URL in "data" and shares the QR with
 * the text that comes back. qrCodeId and dynamicQrLink carry state from link creation to these
 * later calls.
 */
package com.pelroVel.bekind.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import com.facebook.devicerequests.internal.DeviceRequestsHelper
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.ktx.Firebase
import com.google.gson.JsonObject
import com.pelroVel.bekind.R
import com.pelroVel.bekind.network.APIInterface
import com.pelroVel.bekind.network.NetworkCall
import com.pelroVel.bekind.utils.AesCrypto
import com.pelroVel.bekind.utils.Helper
import com.pelroVel.bekind.utils.LoadingDialog
import com.pelroVel.bekind.utils.SecretData
import com.pelroVel.bekind.utils.UserSession
import com.pelroVel.bekind.utils.ViewUtils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RequestNudgesFragment : Fragment(), NetworkCall.CallBackInterface{
    /**
     * Long link with the encrypted query appended; it is only the input to the shortener.
     */
    private var nudgeLink : String = ""
    /**
     * Short link from Firebase; it stays empty until the success listener runs, and createCall and
     * shareQrCode regenerate the QR bitmap from it.
     */
    private var dynamicQrLink : String = ""
    private lateinit var networkCall: NetworkCall
    /**
     * Random 40-character id, sent both inside the encrypted link and in the SendOnBrowser body so
     * both name the same QR code.
     */
    private var qrCodeId: String = ""
    companion object {
        fun newInstance(): RequestNudgesFragment {
            return RequestNudgesFragment()
        }
    }
    private fun createDynamicLink()
    {
       // A new id is made each time the view is set up.
       qrCodeId = Helper.generateRandomString(40)
        // With a user id of 17 this reads "qrCodeId=<40 chars>&receiverUserId=17&sendNudgeMode=2";
        // a null session or detail puts the text "null" in its place.
        var plainText =  "qrCodeId=" + qrCodeId +
                "&receiverUserId=" + UserSession.getInstance()?.userDetail?.userId +
                "&sendNudgeMode=2"
        var chiperKey = AesCrypto.INSTANCE.encrypt(SecretData.key, SecretData.vector,plainText)
        // Newlines are stripped from the cipher text so the query stays on one line.
        nudgeLink = "https://links.nudgeservice.example/nudges?"+  chiperKey?.replace("\n", "");
        // Shortening runs asynchronously, so dynamicQrLink is set only later, in the listener.
        Firebase.dynamicLinks.shortLinkAsync {
            this.longLink = nudgeLink.toUri()
            this.domainUriPrefix = "https://links.nudgeservice.example"
            this.androidParameters {
                minimumVersion = 1
            }
            this.iosParameters("YOUR_IOS_BUNDLE_ID") {
                appStoreId = "YOUR_APP_STORE_ID"
            }
        }.addOnSuccessListener { result ->
            dynamicQrLink = result.shortLink.toString()
            // Only the success listener hides the progress bar and shows the QR image, while the
            // view is still there.
            if (view == null) return@addOnSuccessListener
            // view was checked non-null just above, so requireView returns it here.
            val progressBar = requireView().findViewById<ProgressBar>(R.id.progressBar)
            ViewUtils.hide(progressBar)
            val qrImage = requireView().findViewById<ImageView>(R.id.viewQrCode)
            qrImage.setImageBitmap(DeviceRequestsHelper.generateQRCode(dynamicQrLink))
        }
    }
    private fun setupViews(){
        // NetworkCall is built before the link is requested so the button handler can use it.
        networkCall = NetworkCall(this, requireContext())
        createDynamicLink()
        val btnSendOnBrowser = requireView().findViewById<Button>(R.id.btnQrCode);
        btnSendOnBrowser.setOnClickListener {
            sendOnBrowser()
        }
    }
    private fun sendOnBrowser(){
        // Taps before the short link arrives do nothing.
        if(dynamicQrLink.isNotEmpty()){
            networkCall.callApi("https://api.nudgeservice.example/api/AuthApi/SendOnBrowser",true)
        }

    }
    /**
     * shorLinkCode is the text from the second request; the shared bitmap is still built from
     * dynamicQrLink.
     */
    private  fun shareQrCode(shorLinkCode:String){
        if(shorLinkCode.isNotEmpty()){
            val shareText = requireContext().getString(R.string.bekind_foundation)+ "\n\n" +
                    requireContext().getString(R.string.send_description) + "\n"+
                    requireContext().getString(R.string.send_link_description) + "\n\n" +
                    shorLinkCode
            Helper.shareBitmap(requireActivity(), DeviceRequestsHelper.generateQRCode(dynamicQrLink), shareText)
        }
    }
    /**
     * Chains a second request: the SendOnBrowser reply names a URL, whose response text becomes
     * the share message.
     */
    override fun onSuccess(jsonResult: JSONObject?, apiURL: String) {
        if (jsonResult != null) {
            val loadingDialog = LoadingDialog(context)
            loadingDialog.show()
            // getString throws JSONException when the reply has no "data" key.
            val url = jsonResult.getString("data")
            val service = Helper.createApiService()
            val call = service.getData(url)
            call?.enqueue(object : Callback<String?> {
                override fun onResponse(call: Call<String?>, response: Response<String?>) {
                    // With an empty body nothing is shared, but the dialog is still dismissed
                    // below.
                    if (response.body() != null) {
                        shareQrCode(response.body().toString())
                    }
                    loadingDialog.dismiss()
                }
                override fun onFailure(call: Call<String?>, t: Throwable) {
                    loadingDialog.dismiss()
                }
            })

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_request_nudges, container, false)
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The toolbar title is set only when the host is RedeemNudgesActivity.
        if(activity is RedeemNudgesActivity){
            (activity as RedeemNudgesActivity).setToolbarTitle(getString(R.string.request_thanks))
        }
    }
    override fun createCall(apiURL: String, apiService: APIInterface?): Call<String?>? {
            val params = JsonObject()
            params.addProperty("link", dynamicQrLink);
            params.addProperty("qrCodeId",qrCodeId);
            params.addProperty("sendNudgeMode", "2");
            // The QR bitmap goes as Base64 with newlines removed; !! throws if generateQRCode
            // returns null.
            params.addProperty("qrImage", Helper.encodeBitmapToBase64(DeviceRequestsHelper.generateQRCode(dynamicQrLink)!!).replace("\n",""));
            return apiService?.postRawData(apiURL,params);
    }
    override fun onError(jsonResult: String?, apiURL: String) {
        // A null message shows as the text "null".
        Toast.makeText(requireContext(), jsonResult.toString(), Toast.LENGTH_SHORT).show()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews uses requireView, so it runs here, after the view exists.
        setupViews()
    }
}
