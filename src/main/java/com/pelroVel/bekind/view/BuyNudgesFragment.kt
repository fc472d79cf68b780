/*
 * Runs a purchase screen that adds a typed nudge amount to an optional donation, shows a
 * fee-inclusive figure and, when the user taps buy, opens a Drop-in payment sheet. onCreateView
 * creates and binds the NudgeViewModel, so it must run before onViewCreated wires up the views and
 * watchers that read and write it. Each keystroke in either amount field recomputes the sum and
 * stores its whole dollars in viewModel.nudgeType, which the buy button checks against a 20 to 250
 * range. A successful Drop-in result stores the nonce in viewModel.nudgeName and starts a
 * NetworkCall with this fragment as its callback. createCall builds the request body, and
 * onSuccess or onError handles the reply.
 */
package com.pelroVel.bekind.view

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.braintreepayments.api.DropInClient
import com.braintreepayments.api.DropInListener
import com.braintreepayments.api.DropInPaymentMethod
import com.braintreepayments.api.DropInRequest
import com.braintreepayments.api.DropInResult
import com.braintreepayments.api.UserCanceledException
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pelroVel.bekind.R
import com.pelroVel.bekind.ResourceIds
import com.pelroVel.bekind.binding.DonateLayoutBinding
import com.pelroVel.bekind.model.BuyNudgesModel
import com.pelroVel.bekind.network.APIInterface
import com.pelroVel.bekind.network.NetworkCall
import com.pelroVel.bekind.utils.Helper
import com.pelroVel.bekind.utils.UserSession
import com.pelroVel.bekind.viewmodel.NudgeViewModel
import retrofit2.Call
import org.json.JSONObject
import java.util.Locale

class BuyNudgesFragment : Fragment(), NetworkCall.CallBackInterface, DropInListener {

    private lateinit var viewModel: NudgeViewModel
    private lateinit var tvAmount: TextView
    private lateinit var etDonationAmount: EditText
    private lateinit var imEnableDonation: ImageView

    /**
     * Built once with default settings and reused for every launch of the payment sheet.
     */
    private lateinit var dataCollector: DropInRequest
    private lateinit var dropInClient: DropInClient

    companion object {
        fun newInstance() = BuyNudgesFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The client is tied to this fragment, and setting the listener routes results to
        // onDropInSuccess and onDropInFailure.
        dropInClient = DropInClient(this, getString(R.string.pay_pal_secret_key))
        dataCollector = DropInRequest()
        dropInClient.setListener(this)
        initViews()
    }

    private fun initViews() {
        // Runs only after the view exists, because requireView throws before onCreateView has
        // returned a view.
        requireView().findViewById<RelativeLayout>(ResourceIds.hiddenLayout).visibility = View.GONE
        tvAmount = requireView().findViewById(ResourceIds.tvAmount)
        etDonationAmount = requireView().findViewById(ResourceIds.etDonationAmount)
        imEnableDonation = requireView().findViewById(ResourceIds.imEnableDonation)
        requireView().findViewById<ImageView>(ResourceIds.imEnableDonation).setOnClickListener {
            toggleDonationInput()
        }

        requireView().findViewById<TextView>(ResourceIds.tvBuy).setOnClickListener {
            // Checks run in order: the model's validity flag, then an empty donation while that
            // field is enabled, and only then the 20 to 250 range inside launchPayment.
            if (!viewModel.isAmountValid) {
                Toast.makeText(requireContext(), getString(R.string.check_thanks), Toast.LENGTH_SHORT).show()
            } else if (etDonationAmount.isEnabled && etDonationAmount.text.toString().length==0) {
                Toast.makeText(requireContext(), getString(R.string.enter_donation_amount), Toast.LENGTH_SHORT).show()

            } else {
                launchPayment(viewModel.nudgeType)
            }
        }
        addAmountWatchers()
    }

    /**
     * Disabling the donation field also clears it, which fires its watcher, so the total drops
     * back to the nudge amount alone.
     */
    private fun toggleDonationInput() {
        if (!etDonationAmount.isEnabled) {
            imEnableDonation.setImageResource(R.drawable.ic_baseline_check_circle_blue_outline_24)
            etDonationAmount.isEnabled = true
        } else {
            imEnableDonation.setImageResource(R.drawable.ic_baseline_check_circle_outline_24)
            etDonationAmount.isEnabled = false
            etDonationAmount.setText("")
        }
    }

    /**
     * Worked example: amt 20 gives a fee of 0.03*20+0.49 = 1.09 and a sum of 21.09.
     */
    private fun updateTotals(amt: Float) {
        // Transaction fee: 3% of the amount plus a fixed 0.49
        val x = 0.49f
        val y = 0.03f
        val z: Float = (y * amt) + x

        // All three figures are rounded to two decimals in US format, so the decimal point is
        // always a dot and toFloat can parse them back below.
        val amtString: String = String.format(Locale.US, "%.2f", amt)
        val formattedX: String = String.format(Locale.US, "%.2f", z)
        val formattedY: String = String.format(Locale.US, "%.2f", (amt + z))

        val strAmount = "Amount = $$amtString"
        tvAmount.text = strAmount
        val strTransactionFee = "Transaction Fee (3% + $0.49) = $$formattedX"
        val strTotal = "Total Charitable Contribution = $$formattedY"

        // The whole-dollar amount comes from the rounded string, so 19.996 becomes "20.00" and
        // then 20, while 20.75 truncates to 20. xRate gets the fee and yRate gets amount plus fee,
        // both at the displayed rounding.
        viewModel.nudgeType = amtString.toFloat().toInt()
        viewModel.xRate = formattedX.toFloat()
        viewModel.yRate = formattedY.toFloat()

    }

    /**
     * Both watchers compute the same sum: the edited field's new text plus the other field's
     * trimmed text, with empty text counting as 0. Text that is not a valid number makes toFloat
     * throw a NumberFormatException.
     */
    private fun addAmountWatchers() {

        requireView().findViewById<EditText>(ResourceIds.etNudgeAmount).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var total = 0f
                // When this field is cleared, the total is the other field's value alone, or 0 if
                // that is empty too.
                if (s.toString().isNotEmpty()) {
                    total = s.toString().toFloat()
                    val textOfDonation = requireView().findViewById<EditText>(ResourceIds.etDonationAmount).text.toString().trim()
                    if (!textOfDonation.isEmpty()) {
                        total += textOfDonation.toFloat()
                    }
                } else {
                    val textOfDonation = requireView().findViewById<EditText>(ResourceIds.etDonationAmount).text.toString().trim()
                    if (!textOfDonation.isEmpty()) {
                        total += textOfDonation.toFloat()
                    }
                }
                updateTotals(total)
            }

            override fun afterTextChanged(s: Editable) {}
        })

        requireView().findViewById<EditText>(ResourceIds.etDonationAmount).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Mirrors the nudge watcher with the roles of the two fields swapped. Clearing the
            // donation field in toggleDonationInput lands in the else branch.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                var total = 0f
                if (s.toString().isNotEmpty()) {
                    total = s.toString().toFloat()
                    val textOfAmount = requireView().findViewById<EditText>(ResourceIds.etNudgeAmount).text.toString().trim()
                    if (!textOfAmount.isEmpty()) {
                        total += textOfAmount.toFloat()
                    }
                } else {
                    val textOfAmount = requireView().findViewById<EditText>(ResourceIds.etNudgeAmount).text.toString().trim()
                    if (!textOfAmount.isEmpty()) {
                        total += textOfAmount.toFloat()
                    }
                }
                updateTotals(total)
            }

            override fun afterTextChanged(s: Editable) {}
        })

    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated layout is cast to DonateLayoutBinding. The view model is created here, so
        // it exists before onViewCreated and the watchers use it.
        var viewDataBinding: ViewDataBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_buy_nudges, container, false)
        viewModel = NudgeViewModel()
        (viewDataBinding as DonateLayoutBinding).viewModel = viewModel
        viewDataBinding.lifecycleOwner = this
        return viewDataBinding.root
    }

    /**
     * The accepted range is 20 to 250 inclusive: 19 shows the minimum toast, 251 shows the maximum
     * toast, and anything else opens the payment sheet.
     */
    private fun launchPayment(amountInDollar: Int) {

        if (amountInDollar < 20)
            Toast.makeText(requireContext(), "Minimum is 20", Toast.LENGTH_LONG).show()
        else if (amountInDollar > 250)
            Toast.makeText(requireContext(), "Maximum is 250", Toast.LENGTH_LONG).show()

        else {
            Log.i("PayPal", "getPayment ready to launch dropInClient ")
            dropInClient.launchDropIn(dataCollector)
        }
    }

    /**
     * A cancelled sheet is only logged, while any other failure shows a generic toast.
     */
    override fun onDropInFailure(e: Exception) {
        if (e is UserCanceledException) {
            // The user canceled
            Log.i("UserCanceledException", e.toString())
        } else {
            Toast.makeText(requireContext(), "Error", Toast.LENGTH_SHORT).show()
            Log.i("error", e.toString())
        }

    }

        /**
         * Sets the toolbar title only when the host is a BuyNudgesActivity; any other host keeps
         * its own title.
         */
        override fun onResume() {
            super.onResume()


            if (activity is BuyNudgesActivity) {
                val x: String = getString(R.string.buy_thanks)
                (activity as BuyNudgesActivity).setToolbarTitle(x)
            }
        }

    /**
     * Builds a body only for the BuyNudges endpoint and returns null for any other apiType.
     */
    override fun createCall(apiType: String, apiInterface: APIInterface?): Call<String>? {

        val params = JsonObject()
        Log.i("BuyNudgesFragment", "getApi apiType $apiType")
        var res: Call<String>? = null



        when {
            apiType.contains("https://api.service.example/api/AuthApi/BuyNudges") -> {
                val textOfDonation = requireView().findViewById<EditText>(ResourceIds.etDonationAmount).text.toString().trim()
                if (!textOfDonation.isEmpty()) {
                    // Donation text is truncated to an Int, so "12.9" stores 12.
                    viewModel.nudgeCount = textOfDonation.toFloat().toInt()
                }

                // Both non-null assertions throw unless a session with user details exists.
                val userDetailModel = UserSession.getInstance()!!.userDetail!!
                params.addProperty("userId", userDetailModel.userId)
                // toInt accepts only integer text, so "20.5" or an empty field throws here.
                val numberOfNudge =
                    requireView().findViewById<EditText>(ResourceIds.etNudgeAmount).text.toString().trim().toInt()

                params.addProperty("numberOfNudge", numberOfNudge)
                params.addProperty("amount",numberOfNudge )
                // The nonce that onDropInSuccess stored in nudgeName goes out as
                // paymentMethodNonce.
                params.addProperty("paymentMethodNonce", viewModel.nudgeName)
                params.addProperty("transactionFee", 0f)
                params.addProperty("totalPayAmount", numberOfNudge.toFloat())
                params.addProperty("donationAmount", 0)
                res = apiInterface?.postRawData(apiType, params)
            }
        }

        return res
    }


    /**
     * A "Processor Declined" message is swapped for the invalid-card string. Any other message is
     * shown as is, and a null error becomes the text "null".
     */
    override fun onError(error: String?, apiType: String?) {
        var errorMsg = ""
        if ("Processor Declined" == error) {
            errorMsg = getString(R.string.invalid_card)

        } else {
            errorMsg = error.toString()
        }

        Helper.showErrorToast(activity as Context, errorMsg)
    }


    override fun onSuccess(jsonObj: JSONObject?, apiType: String?) {
        val gson = Gson()



        when {
            // apiType is asserted non-null, and only the BuyNudges endpoint is handled. The
            // reply's "data" field is parsed into a BuyNudgesModel and shown in an InvoiceDialog.
            apiType!!.contains("https://api.service.example/api/AuthApi/BuyNudges") -> {

                if(jsonObj !=null) {
                    var model: BuyNudgesModel = gson.fromJson(
                        jsonObj.optString("data").toString(),
                        BuyNudgesModel::class.java
                    )

                    InvoiceDialog(activity, model).show()


                }else onError(jsonObj as String?,apiType)

            }




        }


    }




    /**
     * An AMEX result returns before the nonce is stored, so no request is sent. A null nonce also
     * sends nothing.
     */
    override fun onDropInSuccess(paymentResult: DropInResult) {
        val paymentMethodNonce = paymentResult.paymentMethodNonce
        val paymentMethodNonceString = paymentMethodNonce?.string

        val cardNonce: DropInPaymentMethod? = paymentResult.paymentMethodType;
        if (cardNonce == DropInPaymentMethod.AMEX) {
            Toast.makeText(requireContext(), "AMEX Not Supported", Toast.LENGTH_SHORT).show();
            return
        }

        viewModel.nudgeName = (paymentMethodNonceString)
        Log.i("paymentMethodNonce", if (paymentMethodNonceString == null) "null" else "received")

        if (viewModel.nudgeName != null) {
            Log.i("paymentMethodNonce", "paymentMethodNonce not null")

            // If the fragment is detached, activity is null and the non-null assertion throws.
            val networkCall = activity?.let { NetworkCall(this, it) }
            networkCall!!.callApi("https://api.service.example/api/AuthApi/BuyNudges", true)
        }

    }
}
