/*
 * Shows a user's nudge history in four tabs: sent, received, refund and hold. The fragment is both
 * the screen and NetworkCall's callback: callApi leads to createCall, which builds a GET or POST
 * from the endpoint and the session user id, and results come back to onSuccess or onError. Sent
 * and received lists arrive together from one endpoint when the view is set up, while refund and
 * hold are fetched each time their tab is tapped. selectedTab and the four lists are state shared
 * by the tab clicks, the refresh handler and the response parsing.
 */
package com.pelroVel.bekind.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pelroVel.bekind.R
import com.pelroVel.bekind.ResourceIds
import com.pelroVel.bekind.model.HoldNudgesModel
import com.pelroVel.bekind.model.RefundHistoryModel
import com.pelroVel.bekind.model.TransactionHistoryModel
import com.pelroVel.bekind.network.APIInterface
import com.pelroVel.bekind.network.NetworkCall
import com.pelroVel.bekind.utils.Helper
import com.pelroVel.bekind.utils.UserSession
import com.pelroVel.bekind.utils.ViewUtils
import com.pelroVel.bekind.view.adapter.HoldNudgesAdapter
import com.pelroVel.bekind.view.adapter.RefundHistoryAdapter
import com.pelroVel.bekind.view.adapter.TransferHistoryAdapter
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call

class TransactionHistoryFragment : Fragment(), NetworkCall.CallBackInterface {

    /**
     * Parsed rows are held between responses, and each success branch clears its list before
     * refilling, so a refresh replaces rows rather than appending duplicates. Keeping sent and
     * received in memory lets those two tabs switch without a new request.
     */
    private lateinit var sentList: ArrayList<TransactionHistoryModel>
    private lateinit var receiveList: ArrayList<TransactionHistoryModel>
    private lateinit var refundList: ArrayList<RefundHistoryModel>
    private lateinit var holdList: ArrayList<HoldNudgesModel>
    /**
     * Starts on SENT, so the first transfer-history response draws the sent list; onRefresh also
     * reads it to choose which endpoint to reload.
     */
    private var selectedTab = SENT
    private lateinit var networkCall: NetworkCall

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.activity_transaction, container, false)
    }

    override fun onResume() {
        super.onResume()
        if (activity is HomeActivity) {
            (activity as HomeActivity).setToolbarTitle(getString(R.string.history))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        sentList = ArrayList()
        receiveList = ArrayList()
        refundList = ArrayList()
        holdList = ArrayList()
        // This fragment is passed as the callback, which is why createCall, onSuccess and onError
        // are overridden here.
        networkCall = NetworkCall(this, requireContext())

        // Only the sent/received endpoint is requested up front; refund and hold data are loaded
        // on demand by their tab clicks.
        networkCall.callApi(GET_NUDGES_TRANSFER_HISTORY, true)

        // Hides the layout's own toolbar, since the host HomeActivity's title is set in onResume,
        // and makes the refund and hold sections visible.
        ViewUtils.hide((requireView().findViewById<View>(ResourceIds.toolbar)!!))
        (requireView().findViewById<TextView>(ResourceIds.tvSent)!!).text = getString(R.string.sent)
        (requireView().findViewById<TextView>(ResourceIds.tvReceived)!!).text = getString(R.string.received)
        ViewUtils.show((requireView().findViewById<LinearLayout>(ResourceIds.llRefund)!!))
        ViewUtils.show((requireView().findViewById<LinearLayout>(ResourceIds.llHold)!!))
        (requireView().findViewById<TextView>(ResourceIds.tvSent)!!).setOnClickListener { onSentClick(it) }
        (requireView().findViewById<TextView>(ResourceIds.tvReceived)!!).setOnClickListener { onReceivedClick(it) }
        (requireView().findViewById<TextView>(ResourceIds.tvRefund)!!).setOnClickListener { onRefundClick(it) }
        (requireView().findViewById<LinearLayout>(ResourceIds.llHold)!!).setOnClickListener { onHoldClick(it) }

        (requireView().findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefresh)!!).setOnRefreshListener { onRefresh() }
    }

    private fun onSentClick(it: View) {
        selectTab(SENT)
    }

    private fun onReceivedClick(it: View) {
        selectTab(RECEIVED)
    }

    /**
     * Requests fresh refund history on every tap; selectTab then hides the list, and loadRefunds
     * shows it again with the new rows when the response is handled.
     */
    private fun onRefundClick(it: View) {
        networkCall.callApi(REFUND_HISTORY, true)
        selectTab(REFUND)
    }

    private fun onHoldClick(it: View) {
        networkCall.callApi(GET_HOLD_NUDGES, true)
        selectTab(HOLD)
    }

    /**
     * Records the tab, then restyles all four headers so exactly one is highlighted. Sent and
     * received draw from lists already in memory; hold and refund only hide the list, leaving
     * loadHoldNudges or loadRefunds to show it. A tab string matching no branch changes
     * selectedTab but no views.
     */
    private fun selectTab(tab: String) {
        selectedTab = tab
        when (tab) {
            SENT -> {
                highlightTab(view?.findViewById<TextView>(ResourceIds.tvSent), view?.findViewById<View>(ResourceIds.sentIndicator))
                resetTab(view?.findViewById<TextView>(ResourceIds.tvReceived), view?.findViewById<View>(ResourceIds.receivedIndicator))
                resetTab(view?.findViewById<TextView>(ResourceIds.tvRefund), view?.findViewById<View>(ResourceIds.refundIndicator))
                resetTab(view?.findViewById<TextView>(ResourceIds.tvHold), view?.findViewById<View>(ResourceIds.holdIndicator))
                showList(sentList, SENT)
            }
            RECEIVED -> {
                resetTab(view?.findViewById<TextView>(ResourceIds.tvSent), view?.findViewById<View>(ResourceIds.sentIndicator))
                highlightTab(view?.findViewById<TextView>(ResourceIds.tvReceived), view?.findViewById<View>(ResourceIds.receivedIndicator))
                resetTab(view?.findViewById<TextView>(ResourceIds.tvRefund), view?.findViewById<View>(ResourceIds.refundIndicator))
                resetTab(view?.findViewById<TextView>(ResourceIds.tvHold), view?.findViewById<View>(ResourceIds.holdIndicator))
                showList(receiveList, RECEIVED)
            }
            HOLD -> {
                resetTab(view?.findViewById<TextView>(ResourceIds.tvSent), view?.findViewById<View>(ResourceIds.sentIndicator))
                resetTab(view?.findViewById<TextView>(ResourceIds.tvReceived), view?.findViewById<View>(ResourceIds.receivedIndicator))
                resetTab(view?.findViewById<TextView>(ResourceIds.tvRefund), view?.findViewById<View>(ResourceIds.refundIndicator))
                highlightTab(view?.findViewById<TextView>(ResourceIds.tvHold), view?.findViewById<View>(ResourceIds.holdIndicator))
                view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.let { ViewUtils.hide(it) }
            }
            REFUND -> {
                resetTab(view?.findViewById<TextView>(ResourceIds.tvSent), view?.findViewById<View>(ResourceIds.sentIndicator))
                resetTab(view?.findViewById<TextView>(ResourceIds.tvReceived), view?.findViewById<View>(ResourceIds.receivedIndicator))
                highlightTab(view?.findViewById<TextView>(ResourceIds.tvRefund), view?.findViewById<View>(ResourceIds.refundIndicator))
                resetTab(view?.findViewById<TextView>(ResourceIds.tvHold), view?.findViewById<View>(ResourceIds.holdIndicator))

                view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.let { ViewUtils.hide(it) }
            }
        }
    }

    /**
     * Unselected style: grey indicator strip, light-black text on white. Casting activity to
     * Context throws if the fragment is detached, so this must run while attached.
     */
    private fun resetTab(label: TextView?, indicator: View?) {
        indicator?.setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.blackExtraOff))
        label?.setTextColor(ContextCompat.getColor(activity as Context, R.color.colorLightBlack))
        label?.setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.colorWhite))
    }

    /**
     * Selected style: black text on the tint used for unselected indicators, with a primary-colour
     * indicator.
     */
    private fun highlightTab(label: TextView?, indicator: View?) {
        label?.setTextColor(ContextCompat.getColor(activity as Context, R.color.colorBlack))
        label?.setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.blackExtraOff))
        indicator?.setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.colorPrimary))
    }

    /**
     * An empty list hides the recycler and toasts no-data instead of showing a blank adapter; for
     * example, a response with no sentNudges leaves sentList at size 0, so the sent tab shows the
     * toast. The adapter flag is true only for the sent tab.
     */
    private fun showList(list: ArrayList<TransactionHistoryModel>, tab: String) {
        if (list.size < 1) {
            view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.let { ViewUtils.hide(it) }
            Helper.showErrorToast(activity as Context, getString(R.string.no_data_found))
        } else {
            view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.let { ViewUtils.show(it) }

            view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.adapter = TransferHistoryAdapter(list, tab == SENT)

        }
    }

    /**
     * Reloads whichever endpoint backs the current tab: REFUND and HOLD have their own, while SENT
     * and RECEIVED share the transfer-history one. Passes false where the initial load and the tab
     * taps pass true.
     */
    private fun onRefresh() {
        val url = if (selectedTab == REFUND) REFUND_HISTORY else if (selectedTab == HOLD) GET_HOLD_NUDGES else GET_NUDGES_TRANSFER_HISTORY
        networkCall.callApi(url, false)
    }

    /**
     * Dispatches on which endpoint answered, matched by substring of the request url. The refresh
     * spinner is cleared at the end in every branch, including a url that matches none.
     */
    override fun onSuccess(resp: JSONObject?, url: String) {
        if (url.contains(GET_NUDGES_TRANSFER_HISTORY)) {

            // A null body for transfer history is treated as an error, which clears the spinner
            // and toasts.
            if (resp != null) {
                sentList.clear()
                receiveList.clear()

                // A missing or non-object data field leaves both lists cleared and the tab not
                // redrawn.
                val respData = resp.optJSONObject("data")
                respData?.let {

                    val sentData = respData.optJSONArray("sentNudges")
                    val receiveData = respData.optJSONArray("receivedNudges")
                    parseTransactions(sentData, sentList)
                    parseTransactions(receiveData, receiveList)
                    // Redraws the sent or received tab when one is selected, so a refresh keeps
                    // the user on the same tab; a refund or hold tab keeps its own list.
                    if (selectedTab == SENT || selectedTab == RECEIVED) selectTab(selectedTab)

                }
            } else {
                onError(null, url)
            }
        } else if (url.contains(REFUND_HISTORY)) {
            refundList.clear()
            // optJSONArray yields null when data is absent or not an array, which shows the
            // no-data toast; an empty array instead shows an empty list with no toast. The hold
            // branch below behaves the same way.
            val resData = resp?.optJSONArray("data")
            resData?.let {
                loadRefunds(resData, refundList)
            } ?: Helper.showErrorToast(requireContext(), getString(R.string.no_data_found))
        } else if (url.contains(GET_HOLD_NUDGES)) {
            holdList.clear()
            val resData = resp?.optJSONArray("data")
            resData?.let {
                loadHoldNudges(resData, holdList)
            } ?: Helper.showErrorToast(requireContext(), getString(R.string.no_data_found))
        }

        view?.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefresh)?.isRefreshing = false
    }

    /**
     * Converts each element to HoldNudgesModel by turning it back into a JSON string and parsing
     * it with Gson, then shows the recycler with a new adapter even if nothing was added, undoing
     * the hide done by selectTab(HOLD).
     */
    private fun loadHoldNudges(resData: JSONArray?, list: ArrayList<HoldNudgesModel>) {
        val gson = Gson()

        if (resData != null && resData.length() > 0) {
            for (i in 0 until resData.length()) {
                val obj = gson.fromJson(resData[i].toString(), HoldNudgesModel::class.java)
                list.add(obj)
            }
        }

        view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.let { ViewUtils.show(it) }

        view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.adapter = HoldNudgesAdapter(list)
    }

    /**
     * Same flow as loadHoldNudges for refund rows, showing the recycler that selectTab(REFUND)
     * hid.
     */
    private fun loadRefunds(resData: JSONArray?, list: ArrayList<RefundHistoryModel>) {
        val gson = Gson()

        if (resData != null && resData.length() > 0) {
            for (i in 0 until resData.length()) {
                val obj = gson.fromJson(resData[i].toString(), RefundHistoryModel::class.java)
                list.add(obj)
            }
        }

        view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.let { ViewUtils.show(it) }

        view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.adapter = RefundHistoryAdapter(list)
    }


    /**
     * Only fills the list; unlike the hold and refund loaders, it leaves drawing to selectTab and
     * showList. A null or empty array adds nothing, so the caller's cleared list stays empty.
     */
    private fun parseTransactions(resData: JSONArray?, list: ArrayList<TransactionHistoryModel>) {
        val gson = Gson()

        if (resData != null && resData.length() > 0) {
            for (i in 0 until resData.length()) {
                val obj = gson.fromJson(resData[i].toString(), TransactionHistoryModel::class.java)
                list.add(obj)
            }
        }
    }

    /**
     * Builds the request NetworkCall sends for an endpoint. Transfer and refund history are GETs
     * with the user id appended as a query parameter, so user 42 gives ?userId=42 on the
     * transfer-history url; hold nudges is a POST with the JSON body {"userId": 42}. The session
     * and its userDetail are both force-unwrapped, so a missing logged-in user throws before any
     * request is built.
     */
    override fun createCall(url: String, api: APIInterface?): Call<String>? {
        val reqParams = JsonObject()
        val userSession = UserSession.getInstance()!!
        var apiCall: Call<String>? = null
        val userModel = userSession.userDetail!!
        val userId = userModel.userId

        return when {
            url.contains(GET_NUDGES_TRANSFER_HISTORY) -> {
                api?.getData(url + "?userId=$userId")
            }
            url.contains(REFUND_HISTORY) -> {
                api?.getData("$url?UserId=$userId")
            }
            url.contains(GET_HOLD_NUDGES) -> {
                reqParams.addProperty("userId", userId)
                api?.postRawData(url, reqParams)
            }
            else -> apiCall
        }
    }

    /**
     * Stops the spinner so a failed pull-to-refresh does not keep spinning, then toasts the
     * message.
     */
    override fun onError(error: String?, value: String) {
        view?.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefresh)?.isRefreshing = false
        Helper.showErrorToast(requireContext(), error.toString())
    }


    /**
     * selectTab and onRefresh compare against the tab keys. Each endpoint is both the request url
     * and, through contains, the key that routes responses in onSuccess and requests in
     * createCall.
     */
    companion object {
        // Tab keys
        private const val SENT = "sent"
        private const val RECEIVED = "received"
        private const val REFUND = "refund"
        private const val HOLD = "hold"

        // Endpoints
        private const val GET_NUDGES_TRANSFER_HISTORY = "https://api.app.example/api/AuthApi/GetNudgesTransferHistory"
        private const val REFUND_HISTORY = "https://api.app.example/api/AuthApi/RefundHistory"
        private const val GET_HOLD_NUDGES = "https://api.app.example/api/AuthApi/GetHoldNudges"
    }
}
