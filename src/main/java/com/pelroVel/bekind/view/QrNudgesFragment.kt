/*
 * Lets the user send thanks through a QR code. The user enters a count per person and a number of
 * people; the counts are checked against session limits, and then a chain of network requests
 * holds the total and records the sender's location before MainActivity opens. setupViews wires
 * the fields once the view exists, and checkAvailableLimits guards the first request. createCall
 * builds each request body from the same URL that onSuccess later branches on. numberOfNudges,
 * userLimit, qrCodeId, sendNudgeQuery and encryptedNudgeData are shared across these callbacks, so
 * each must be set before a request that reads it is created.
 */
package com.pelroVel.bekind.view

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.pelroVel.bekind.R
import com.pelroVel.bekind.ResourceIds
import com.pelroVel.bekind.callbacks.DialogCallbacks
import com.pelroVel.bekind.network.APIInterface
import com.pelroVel.bekind.network.NetworkCall
import com.pelroVel.bekind.utils.AesCrypto
import com.pelroVel.bekind.utils.DeductionThanksDialog
import com.pelroVel.bekind.utils.Helper
import com.pelroVel.bekind.utils.SecretData
import com.pelroVel.bekind.utils.UserSession
import com.pelroVel.bekind.utils.ViewUtils
import com.google.gson.JsonObject
import retrofit2.Call
import org.json.JSONObject

class QrNudgesFragment : Fragment(), NetworkCall.CallBackInterface, DialogCallbacks {
    companion object {
        /**
         * The type string goes into the arguments under the key fragment_type and defaults to
         * empty.
         */
        fun newInstance(fragmentType: String = ""): QrNudgesFragment {
            val fragment = QrNudgesFragment()
            val args = Bundle()
            args.putString("fragment_type", fragmentType)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Built by sendQrCodeNudgeApi and passed to MainActivity as the link extra when the chain
     * ends.
     */
    private var sendNudgeQuery: String = ""
    /**
     * A fresh 40-character value is made on each hold; the same value goes into the encrypted hold
     * payload, the UserLocation body and the qrCodeId extra.
     */
    private var qrCodeId = ""
    private lateinit var nudgeCountEditText: EditText
    private lateinit var sendButton: Button
    private lateinit var allowedDailyNudgesEditText: EditText
    private lateinit var networkCall: NetworkCall
    private lateinit var customAmountLayout: LinearLayout
    private lateinit var customAmountTextView: TextView
    /**
     * Encrypted hold payload with newlines removed, sent as the body for any URL other than
     * CheckDailyLimit and UserLocation.
     */
    private var encryptedNudgeData: String? = null
    /**
     * numberOfNudges and userLimit hold the trimmed field text captured on each send press, and
     * every later callback parses them again.
     */
    private var numberOfNudges: String = ""
    private var sendNudgeMode: String = ""
    private var userLimit: String = ""

    private fun setupViews() {
        // This fragment is the NetworkCall callback, so the request helper drives createCall,
        // onSuccess and onError below.
        networkCall = activity?.let { NetworkCall(this, it) }!!
        allowedDailyNudgesEditText =
            requireView().findViewById(ResourceIds.etNumberOfPeople) as EditText
        val availableNudges = UserSession.getInstance()?.userDetail?.availableNudgesCount
        // A null or zero available count hides the input layout and shows the no-data text
        // instead.
        if (availableNudges != null && availableNudges != 0) {
            customAmountLayout =
                requireView().findViewById(ResourceIds.clMain) as LinearLayout
            ViewUtils.show(customAmountLayout)
            customAmountTextView =
                requireView().findViewById(ResourceIds.textNoDataFound) as TextView
            ViewUtils.hide(customAmountTextView)
        } else {
            customAmountLayout =
                requireView().findViewById(ResourceIds.clMain) as LinearLayout
            ViewUtils.hide(customAmountLayout)
            customAmountTextView =
                requireView().findViewById(ResourceIds.textNoDataFound) as TextView
            ViewUtils.show(customAmountTextView)
        }
        nudgeCountEditText =
            requireView().findViewById(ResourceIds.etNumberOfThanks) as EditText
        // Limit the number of digits to those of the available nudges count
        if (availableNudges != null && availableNudges != 0) {
            // Example: 250 available gives 3 digits, so at most 999 can be typed, and
            // LimitTextWatcher then rejects 251 to 999.
            val maxDigits = availableNudges.toString().length
            nudgeCountEditText.filters = arrayOf(InputFilter.LengthFilter(maxDigits))
        } else {
            // A length of 0 blocks all typing when nothing is available.
            nudgeCountEditText.filters = arrayOf(InputFilter.LengthFilter(0))
        }
        // The watcher receives the count read at this moment, not a value that follows later
        // session changes.
        nudgeCountEditText.addTextChangedListener(
            LimitTextWatcher(
                availableNudges,
                this
            )
        )
        sendButton =
            requireView().findViewById(ResourceIds.btnSend) as Button
        // The send button only runs the checks; the dialog and the hold come later through the
        // request chain.
        sendButton.setOnClickListener { checkAvailableLimits() }
    }



    private fun checkAvailableLimits() {
        val sessionInstance = UserSession.getInstance()
        val maxLimit = sessionInstance?.userDetail?.singleTransactionLimit
        val dailyLimit = sessionInstance?.userDetail?.dailyLimit
        // This count comes from the session's user_nudges value, while setupViews uses
        // userDetail.availableNudgesCount.
        val availableNudges = sessionInstance?.getIntValue("user_nudges")
        numberOfNudges = nudgeCountEditText.text.toString().trim()
        userLimit = allowedDailyNudgesEditText.text.toString().trim()
        // The checks run in order and only the first failure shows a message. Example: 5 thanks
        // for 4 people needs a single limit of at least 5, a daily limit of at least 20 and at
        // least 5 available to pass, and then 20 available to send.
        if (numberOfNudges.isEmpty()) {
            Toast.makeText(requireContext(), getString(R.string.enter_thanks), Toast.LENGTH_SHORT)
                .show()
        } else if (userLimit.isEmpty()) {
            Toast.makeText(requireContext(), getString(R.string.how_many_people), Toast.LENGTH_SHORT)
                .show()
        } else if (maxLimit!! < numberOfNudges.toInt()) {
            Helper.showErrorToast(requireContext(), getString(R.string.more_single_limit_error))
        } else if (dailyLimit!! < numberOfNudges.toInt() * userLimit.toInt()) {
            Helper.showErrorToast(requireContext(), getString(R.string.more_daily_limit_error))
        } else if (availableNudges == null || availableNudges < numberOfNudges.toInt()) {
            Toast.makeText(requireContext(), getString(R.string.check_thanks), Toast.LENGTH_SHORT)
                .show()
        } else if (numberOfNudges.toInt() == 0) {
            Toast.makeText(requireContext(), getString(R.string.valid_thanks), Toast.LENGTH_SHORT)
                .show()
        } else if (userLimit.toInt() == 0) {
            Toast.makeText(requireContext(), getString(R.string.valid_people), Toast.LENGTH_SHORT)
                .show()
        } else {
            // Reaching here means both counts are non-zero and within the limits, so
            // CheckDailyLimit is the first request of the chain.
            if (numberOfNudges.toInt() * userLimit.toInt() <= availableNudges) {
                networkCall.callApi("https://api.thanksapp.example/api/AuthApi/CheckDailyLimit", true)
            } else {
                Helper.showErrorToast(requireContext(), getString(R.string.thanks_not_available_error))
            }
        }
    }

    /**
     * Sends nothing itself. It creates a new qrCodeId and the query string later given to
     * MainActivity, with sendNudgeMode fixed at 3.
     */
    private fun sendQrCodeNudgeApi() {
        qrCodeId = Helper.generateRandomString(40)
        sendNudgeQuery =
            "qrCodeId=$qrCodeId&senderUserId=${
                UserSession.getInstance()?.userDetail?.userId
            }&numberOfNudges=$numberOfNudges&userLimit=$userLimit&sendNudgeMode=3"
    }

    private fun holdNudges() {
        // Must run first so that the jsonString below embeds the newly made qrCodeId.
        sendQrCodeNudgeApi()
        // Example: 5 thanks for 4 people holds 20.
        val totalNudges = numberOfNudges.toInt() * userLimit.toInt()
        val jsonString =
            "qrCodeId=$qrCodeId&SenderUserId=${
                UserSession.getInstance()?.userDetail?.userId
            }&numberOfNudges=$totalNudges"
        val encrypted =
            AesCrypto.INSTANCE.encrypt(SecretData.key, SecretData.vector, jsonString)
        // A null encryption result leaves encryptedNudgeData null, and that null becomes the
        // HoldNudges body value.
        encryptedNudgeData = encrypted?.replace("\n", "")
        Log.d("thanksapp", "Hold Nudges Called")
        // The HoldNudges body is built in the else branch of createCall, from encryptedNudgeData.
        networkCall.callApi("https://api.thanksapp.example/api/AuthApi/HoldNudges", true)
    }

    private fun openMainActivity(qrLink: String) {
        // The intent carries both the query string and the qrCodeId from the latest hold.
        val intent = Intent(requireContext(), MainActivity::class.java)
        intent.putExtra("link", qrLink)
        intent.putExtra("qrCodeId", qrCodeId)
        startActivity(intent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews calls requireView, so it can only run after onCreateView has returned the
        // inflated layout.
        setupViews()
    }

    /**
     * The requests run in a chain: CheckDailyLimit shows the deduction dialog, onDialogConfirmed
     * starts HoldNudges, HoldNudges success calls UserLocation, and any other URL ends the flow.
     */
    override fun onSuccess(responseText: JSONObject?, url: String?) {
        // A null url matches neither string and falls to the last branch.
        if (url.equals("https://api.thanksapp.example/api/AuthApi/HoldNudges")) {
            networkCall.callApi("https://api.thanksapp.example/api/AuthApi/UserLocation", false)
        } else if (url.equals("https://api.thanksapp.example/api/AuthApi/CheckDailyLimit")) {
            val dialog = DeductionThanksDialog(requireContext(), this)
            // The dialog receives the per-person count and the people count separately and reports
            // back through onDialogConfirmed.
            dialog.showDeductionDetails(numberOfNudges.toInt(), userLimit.toInt())
        } else {
            // The fragment removes itself before opening MainActivity with sendNudgeQuery.
            requireActivity().supportFragmentManager.beginTransaction().remove(this).commit()
            openMainActivity(sendNudgeQuery)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_q_r_code_nudges, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The title depends on the host activity; other hosts keep their own title.
        if (activity is HomeActivity) {
            (activity as HomeActivity).setToolbarTitle(getString(R.string.send_thanks_using_qr_code))
        }
        if (activity is RedeemNudgesActivity) {
            (activity as RedeemNudgesActivity).setToolbarTitle(getString(R.string.send_thanks))
        }
    }

    override fun createCall(url: String?, apiInterface: APIInterface?): Call<String>? {
        val requestParams = JsonObject()
        // Each branch re-parses the two counts, so the field values from the last send press
        // decide every request body.
        return when {
            url.equals("https://api.thanksapp.example/api/AuthApi/CheckDailyLimit") -> {
                val userId = UserSession.getInstance()?.userDetail?.userId
                // CheckDailyLimit receives the total as a string, along with the local date from
                // ViewUtils.
                val totalNudges = numberOfNudges.toInt() * userLimit.toInt()
                requestParams.addProperty("numberOfNudges", totalNudges.toString())
                requestParams.addProperty("senderUserId", userId)
                requestParams.addProperty(
                    "LocalDate",
                    ViewUtils.getLocalDate()
                )
                apiInterface?.postRawData(url, requestParams)
            }

            url.equals("https://api.thanksapp.example/api/AuthApi/UserLocation") -> {
                val userId = UserSession.getInstance()?.userDetail?.userId
                val totalNudges = numberOfNudges.toInt() * userLimit.toInt()
                // Receiver fields are sent empty. The coordinates are read from Helper when the
                // request is built, and the total goes out as a number under numberOfDonorDollars.
                requestParams.addProperty("senderId", userId.toString())
                requestParams.addProperty("receiverId", "")
                requestParams.addProperty("senderLatitude", Helper.latitude.toString())
                requestParams.addProperty("senderLongitude", Helper.longitude.toString())
                requestParams.addProperty("receiverLatitude", "")
                requestParams.addProperty("receiverLongitude", "")
                requestParams.addProperty("qrCodeId", qrCodeId)
                requestParams.addProperty("numberOfDonorDollars", totalNudges)
                apiInterface?.postRawData(url, requestParams)
            }

            else -> {
                // Covers HoldNudges and any other URL, which all send the encrypted payload under
                // qrCodeId.
                requestParams.addProperty("qrCodeId", encryptedNudgeData)
                apiInterface?.postRawData(url, requestParams)
            }
        }
    }

    /**
     * The fragment is passed to DeductionThanksDialog as its DialogCallbacks, so the hold starts
     * only from here and never directly from the send button.
     */
    override fun onDialogConfirmed() {
        holdNudges()
    }

    override fun onError(error: String?, errorCode: String?) {
        // Any request failure only shows a toast, and the chain stops at that step.
        Helper.showErrorToast(requireContext(), error.toString())
    }
}
