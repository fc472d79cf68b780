/*
 * Runs a screen for donating nudges to a chosen NGO. bindUserDetails loads the session's available
 * count, caps the field's digit length and attaches NudgeAmountWatcher. tvSelectNgo stores the
 * amount in Helper and opens the NGO picker. onResume puts the shared Helper values back into the
 * fields. tvDonate validates the inputs and shows a confirm dialog. Confirming sends the
 * daily-limit check, then the save request, and a successful save lowers the shown and stored
 * counts. createCall builds both request bodies from the field text at the moment each call is
 * made.
 */
package com.pelroVel.bekind.view

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.pelroVel.bekind.R
import com.pelroVel.bekind.callbacks.DialogCallbacks
import com.pelroVel.bekind.model.UserDetailModel
import com.pelroVel.bekind.network.APIInterface
import com.pelroVel.bekind.network.NetworkCall
import com.pelroVel.bekind.utils.ConfirmAlertDialog
import com.pelroVel.bekind.utils.Helper
import com.pelroVel.bekind.utils.MessageDialog
import com.pelroVel.bekind.utils.UserSession
import com.pelroVel.bekind.utils.ViewUtils
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.fragment_redeem_nudges.*
import retrofit2.Call
import org.json.JSONObject

class RedeemNudgesFragment : Fragment(), NetworkCall.CallBackInterface, DialogCallbacks {

    /**
     * Assigned in setupViews, so it exists before either button can start a request.
     */
    private lateinit var networkCall: NetworkCall
    /**
     * Local copy of the session count; it is reduced after each successful save and used to
     * rebuild the label.
     */
    private var availableNudges = 0

    companion object {
        fun create(): RedeemNudgesFragment {
            return RedeemNudgesFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_redeem_nudges, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        bindUserDetails(UserSession.getInstance()?.userDetail)
        // Needs the fragment to be attached, because activity is force-unwrapped.
        networkCall = NetworkCall(this, activity!!)

        tvDonate.setOnClickListener {
            showConfirmDialog(it)
        }

        tvSelectNgo.setOnClickListener {
            onRedeemClicked(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs again on return from the NGO picker, refilling the NGO name and the amount that
     * onRedeemClicked saved in Helper.
     */
    override fun onResume() {
        super.onResume()
        (activity as? RedeemNudgesActivity)?.setToolbarTitle(getString(R.string.gift_thanks_to_ngo))

        if (Helper.isValidText(Helper.userName))
            tvNgoName.text = Helper.userName
        etNudgeCount.setText(Helper.redeemAmount)
    }

    /**
     * The save request is sent only after this check's success arrives in onSuccess.
     */
    override fun onDialogConfirmed() {
        networkCall.callApi("https://api.sample-host.example/api/AuthApi/CheckDailyLimit", true)
    }

    /**
     * Responses are matched by testing whether the key passed to callApi contains each endpoint
     * address.
     */
    override fun onSuccess(jsonObject: JSONObject?, responseKey: String) {
        if (responseKey.contains("https://api.sample-host.example/api/AuthApi/SaveRedeemedTransaction")) {
            // A null body is passed to onError instead.
            jsonObject?.apply {
                MessageDialog(requireContext(), 0).show(getString(R.string.congratulation), optString("message"))

                // The field is read before it is cleared below. Example: 50 available and 20
                // entered gives a label of 30, then the field and session count are set to 30 and
                // saved.
                val reducedNudges = etNudgeCount.text.toString().toInt()
                tvAvailableThanks.text = getString(R.string.avail_thanks) + (availableNudges - reducedNudges)
                availableNudges -= reducedNudges
                val userDetail = UserSession.getInstance()?.userDetail
                userDetail?.availableNudgesCount = availableNudges
                UserSession.getInstance()?.saveUserDetail(userDetail)
                etNudgeCount.setText("")
            } ?: onError(null, responseKey)
        } else if (responseKey.contains("https://api.sample-host.example/api/AuthApi/CheckDailyLimit"))
           // A passed limit check goes straight on to saving.
           saveRedeemedTransaction()
    }


    override fun onError(error: String?, responseKey: String?) {
        Helper.showErrorToast(activity as Context, error.toString())
    }

    /**
     * NetworkCall calls this back with the key given to callApi, and the field is read at that
     * moment. Any other key yields no call.
     */
    override fun createCall(callType: String, api: APIInterface?): Call<String>? {
        val params = JsonObject()

        return when {
            callType.contains("https://api.sample-host.example/api/AuthApi/SaveRedeemedTransaction") -> {
                val userId = UserSession.getInstance()?.userDetail?.userId
                params.addProperty("userId", userId)
                // Sent as an integer here, while the limit check sends the same field as a string.
                params.addProperty("numberOfNudge", etNudgeCount.text.toString().trim().toInt())
                params.addProperty("ngoId", Helper.selectedOrg)
                params.addProperty("ngoName", Helper.userName)
                api?.postRawData(callType, params)
            }
            callType.contains("https://api.sample-host.example/api/AuthApi/CheckDailyLimit") -> {
                val nudges = etNudgeCount.text.toString().trim()
                params.addProperty("numberOfNudges", nudges)
                params.addProperty("senderUserId", UserSession.getInstance()?.userDetail?.userId)
                // The client's local date lets the server apply the daily limit by the user's own
                // day.
                params.addProperty("LocalDate", ViewUtils.getLocalDate())
                api?.postRawData(callType, params)
            }

            else -> null
        }
    }

    private fun saveRedeemedTransaction() {
        Helper.setBaseAppState(false)
        networkCall.callApi("https://api.sample-host.example/api/AuthApi/SaveRedeemedTransaction", true)
    }

    private fun showConfirmDialog(view: View) {
        if (!validateInputs())
            return
        val text = getString(R.string.sure) + " donate " +
                etNudgeCount.text + " DonorDollars to " + Helper.userName

        ConfirmAlertDialog(requireContext(), 0, this).showMessage(text)
    }

    private fun onRedeemClicked(view: View) {
        val text = etNudgeCount.text.toString()
        // Example: 5 shows the minimum-amount toast, while 15 is stored in Helper and opens the
        // picker. The amount is only saved when the host is RedeemNudgesActivity.
        if (text.isNotEmpty() && text.toInt() >= 10) {
            (activity as? RedeemNudgesActivity)?.let {
                Helper.redeemAmount = text
                it.replaceFragment(FavoriteNgosFragment.newInstance(), true)
            }
        } else
           Helper.showErrorToast(activity as Context, getString(R.string.min_thanks))
    }

    // Shows the first failing check as a message; true when the donation can go ahead
    private fun validateInputs(): Boolean {
        val msg: String
        when {
            !Helper.isValidText(etName.text.toString().trim()) -> msg = getString(R.string.enter_first_name)
            !Helper.isValidText(etEmail.text.toString().trim()) -> msg = getString(R.string.enter_email)
            !Helper.isValidText(etNudgeCount.text.toString().trim()) -> msg = getString(R.string.enter_num_of_thanks)
            // The blank check comes first, so the number is only parsed when the text is not
            // blank. Example: 0 gives valid_thanks and 15 gives min_thanks.
            etNudgeCount.text.toString().trim().toInt() == 0 -> msg = getString(R.string.valid_thanks)

            etNudgeCount.text.toString().trim().toInt() < 20 -> msg = getString(R.string.min_thanks)
            // Compared as a Long against the session count, which must be present because of the
            // force-unwrap.
            etNudgeCount.text.toString().trim().toLong() > UserSession.getInstance()?.userDetail?.availableNudgesCount!! -> msg =
                    getString(R.string.you_can_t_redeem_more_than_available_thanks)

            !Helper.isValidText(Helper.userName) -> msg = getString(R.string.choose_ngo)

            else -> return true
        }

        Helper.showErrorToast(activity as Context, msg)

        return false
    }

    private fun bindUserDetails(userDetail: UserDetailModel?) {
        // A missing session or count is shown as 0.
        availableNudges = userDetail?.availableNudgesCount ?: 0
        val msg = getString(R.string.avail_thanks) + availableNudges
        tvAvailableThanks.text = msg

        val availableNudgesCount = userDetail?.availableNudgesCount
        when (availableNudgesCount) {
            // With no nudges, a zero-length filter blocks all typing. Otherwise the length is the
            // count's digit count, so 250 allows up to 999, and the watcher clears any value above
            // 250.
            null, 0 -> etNudgeCount.filters =
                    arrayOf<InputFilter>(InputFilter.LengthFilter(0))
            else -> etNudgeCount.filters =
                    arrayOf<InputFilter>(InputFilter.LengthFilter(availableNudgesCount.toString().length))
        }
        // A new watcher is added each time the view is created, built with the count read at that
        // moment.
        etNudgeCount.addTextChangedListener(
                NudgeAmountWatcher(
                        availableNudgesCount,
                        this@RedeemNudgesFragment
                )
        )
        etName.setText(userDetail?.fullName)
        // When the session has an email, the field is filled and made unfocusable so it cannot be
        // edited.
        if (Helper.isValidText(userDetail?.email)) {
            etEmail.setText(userDetail?.email)
            etEmail.isFocusableInTouchMode = (false)
            etEmail.isFocusable = (false)
        }
    }
}
