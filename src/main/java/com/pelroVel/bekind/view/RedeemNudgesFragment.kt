package com.pelroVel.bekind.view

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.pelroVel.bekind.R
import com.pelroVel.bekind.callbacks.LoadCallbacks
import com.pelroVel.bekind.model.UserDetailModel
import com.pelroVel.bekind.network.APIInterface
import com.pelroVel.bekind.network.NetworkCall
import com.pelroVel.bekind.utils.AlertDialog2
import com.pelroVel.bekind.utils.DateUtils
import com.pelroVel.bekind.utils.Helper
import com.pelroVel.bekind.utils.MessageDialog
import com.pelroVel.bekind.utils.UserSession
import e.d.c.o_2
import kotlinx.android.synthetic.main.fragment_redeem_nudges.*
import o.d_2
import org.json.JSONObject

class RedeemNudgesFragment : Fragment(), NetworkCall.CallBackInterface, LoadCallbacks {

    private lateinit var networkCall: NetworkCall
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
        bindUserDetails(UserSession.getInstance()?.getUserDetail())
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

    override fun onResume() {
        super.onResume()
        (activity as? RedeemNudgesActivity)?.setToolbarTitle(getString(R.string.gift_thanks_to_ngo))

        if (Helper.hasValue(Helper.getNgoName()))
            tvNgoName.text = Helper.getNgoName()
        etNudgeCount.setText(Helper.getRedeemAmount())
    }

    override fun onLoadFinished() {
        networkCall.callApi("https://api.sample-host.example/api/AuthApi/CheckDailyLimit", true)
    }

    override fun onSuccess(jsonObject: JSONObject?, responseKey: String) {
        if (responseKey.contains("https://api.sample-host.example/api/AuthApi/SaveRedeemedTransaction")) {
            jsonObject?.apply {
                MessageDialog(requireContext(), 0).show(getString(R.string.congratulation), optString("message"))

                val reducedNudges = etNudgeCount.text.toString().toInt()
                tvAvailableThanks.text = getString(R.string.avail_thanks) + (availableNudges - reducedNudges)
                availableNudges -= reducedNudges
                val userDetail = UserSession.getInstance()?.getUserDetail()
                userDetail?.availableNudgesCount = availableNudges
                UserSession.getInstance()?.saveUserDetail(userDetail)
                etNudgeCount.setText("")
            } ?: onError(null, responseKey)
        } else if (responseKey.contains("https://api.sample-host.example/api/AuthApi/CheckDailyLimit"))
           saveRedeemedTransaction()
    }


    override fun onError(error: String?, responseKey: String?) {
        Helper.showMessage(activity as Context, error.toString())
    }

    override fun createCall(callType: String, api: APIInterface?): d_2<String>? {
        val params = o_2()

        return when {
            callType.contains("https://api.sample-host.example/api/AuthApi/SaveRedeemedTransaction") -> {
                val userId = UserSession.getInstance()?.getUserDetail()?.userId
                params.v("userId", userId)
                params.t("numberOfNudge", etNudgeCount.text.toString().trim().toInt())
                params.v("ngoId", Helper.getNgoId())
                params.v("ngoName", Helper.getNgoName())
                api?.postRawData(callType, params)
            }
            callType.contains("https://api.sample-host.example/api/AuthApi/CheckDailyLimit") -> {
                val nudges = etNudgeCount.text.toString().trim()
                params.v("numberOfNudges", nudges)
                params.v("senderUserId", UserSession.getInstance()?.getUserDetail()?.userId)
                params.v("LocalDate", DateUtils.getLocalDate())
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
                etNudgeCount.text + " DonorDollars to " + Helper.getNgoName()

        AlertDialog2(requireContext(), 0, this).showMessage(text)
    }

    private fun onRedeemClicked(view: View) {
        val text = etNudgeCount.text.toString()
        if (text.isNotEmpty() && text.toInt() >= 10) {
            (activity as? RedeemNudgesActivity)?.let {
                Helper.setRedeemAmount(text)
                it.loadFragment(SearchOptionFragment2.create(), true)
            }
        } else
           Helper.showMessage(activity as Context, getString(R.string.min_thanks))
    }

    // Shows the first failing check as a message; true when the donation can go ahead
    private fun validateInputs(): Boolean {
        val msg: String
        when {
            !Helper.hasValue(etName.text.toString().trim()) -> msg = getString(R.string.enter_first_name)
            !Helper.hasValue(etEmail.text.toString().trim()) -> msg = getString(R.string.enter_email)
            !Helper.hasValue(etNudgeCount.text.toString().trim()) -> msg = getString(R.string.enter_num_of_thanks)
            etNudgeCount.text.toString().trim().toInt() == 0 -> msg = getString(R.string.valid_thanks)

            etNudgeCount.text.toString().trim().toInt() < 20 -> msg = getString(R.string.min_thanks)
            etNudgeCount.text.toString().trim().toLong() > UserSession.getInstance()?.getUserDetail()?.availableNudgesCount!! -> msg =
                    getString(R.string.you_can_t_redeem_more_than_available_thanks)

            !Helper.hasValue(Helper.getNgoName()) -> msg = getString(R.string.choose_ngo)

            else -> return true
        }

        Helper.showMessage(activity as Context, msg)

        return false
    }

    private fun bindUserDetails(userDetail: UserDetailModel?) {
        availableNudges = userDetail?.availableNudgesCount ?: 0
        val msg = getString(R.string.avail_thanks) + availableNudges
        tvAvailableThanks.text = msg

        val availableNudgesCount = userDetail?.availableNudgesCount
        when (availableNudgesCount) {
            null, 0 -> etNudgeCount.filters =
                    arrayOf<InputFilter>(InputFilter.LengthFilter(0))
            else -> etNudgeCount.filters =
                    arrayOf<InputFilter>(InputFilter.LengthFilter(availableNudgesCount.toString().length))
        }
        etNudgeCount.addTextChangedListener(
                NudgeAmountWatcher(
                        availableNudgesCount,
                        this@RedeemNudgesFragment
                )
        )
        etName.setText(userDetail?.fullName)
        if (Helper.hasValue(userDetail?.email)) {
            etEmail.setText(userDetail?.email)
            etEmail.isFocusableInTouchMode = (false)
            etEmail.isFocusable = (false)
        }
    }
}
