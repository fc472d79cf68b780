/*
 * Shows the signed-in user's support tickets: it loads them, shows either the list or an empty
 * message, opens a chat for a tapped ticket and offers a button to create one. NetworkCall drives
 * the flow. callApi asks createCall for the Retrofit call, then reports back through onSuccess or
 * onError. Loading starts in onResume, so it runs each time the fragment returns to the
 * foreground.
 */
package com.pelroVel.bekind.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.pelroVel.bekind.R
import com.pelroVel.bekind.callbacks.ObjectListener
import com.pelroVel.bekind.network.APIInterface
import com.pelroVel.bekind.network.NetworkCall
import com.pelroVel.bekind.utils.Helper
import com.pelroVel.bekind.utils.UserSession
import com.pelroVel.bekind.utils.ViewUtils
import com.pelroVel.bekind.view.help_center.ChatHelpCenterActivity
import com.pelroVel.bekind.view.help_center.CreateTicketActivity
import com.pelroVel.bekind.view.help_center.TicketAdapter
import com.pelroVel.bekind.view.help_center.response.GetTicketData
import kotlinx.android.synthetic.main.fragment_help_center.*
import org.json.JSONObject
import retrofit2.Call

class HelpCenterFragment : Fragment(), NetworkCall.CallBackInterface {
    /**
     * One list reused across loads; each successful response clears and refills it.
     */
    private val tickets = ArrayList<GetTicketData>()

    /**
     * Set up in setupListeners, so it is only usable after the first onResume.
     */
    private lateinit var networkCall: NetworkCall

    companion object {
        fun create(): HelpCenterFragment {
            return HelpCenterFragment()
        }
    }


    private fun setupListeners() {
        networkCall = NetworkCall(this, requireContext())
        // The first load passes true and the swipe refresh passes false for callApi's second
        // argument.
        networkCall.callApi("https://api.app.example/api/AuthApi/GetSupportTickets", true)

        btn_home_see_all.setOnClickListener {
            val intent = Intent(requireContext(), CreateTicketActivity::class.java)
            startActivity(intent)
        }

        swipe_refresh.setOnRefreshListener {
            networkCall.callApi("https://api.app.example/api/AuthApi/GetSupportTickets", false)
        }
    }

    /**
     * Each element of the "data" array is parsed by Gson into GetTicketData. For example, three
     * elements give three rows and a visible list, while an empty array shows the no-ticket text.
     * Views are reached through safe calls because the response can arrive after the view is gone.
     */
    override fun onSuccess(data: JSONObject?, apiId: String?) {
        val gson = Gson()
        tickets.clear()

        if (data != null) {
            val array = data.optJSONArray("data")!!
            for (item in 0 until array.length()) {
                tickets.add(gson.fromJson(array.get(item).toString(), GetTicketData::class.java))
            }
            if (tickets.size > 0) {
                txt_no_ticket?.let { ViewUtils.hide(it) }
                rv_tickets?.let { ViewUtils.show(it) }
                rv_tickets?.adapter = TicketAdapter(tickets, object : ObjectListener {
                    override fun onObjectSelected(data: Any) {
                        data as GetTicketData
                        val intent = Intent(requireContext(), ChatHelpCenterActivity::class.java)
                        // The chat screen receives only the ticket's id, under "ticketId".
                        intent.putExtra("ticketId", data.id)
                        startActivity(intent)
                    }
                })
            } else {
                txt_no_ticket?.let { ViewUtils.show(it) }
                rv_tickets?.let { ViewUtils.hide(it) }
            }
        } else {
            onError(data as String?, apiId)
        }
        // The refresh spinner is stopped on this path whatever the data held.
        swipe_refresh?.isRefreshing = false
    }

    /**
     * Life Cycle Method
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_help_center, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        val homeActivity = activity
        if (homeActivity is HomeActivity) {
            homeActivity.setToolbarTitle(getString(R.string.help_center))
        }

        setupListeners()
    }

    /**
     * apiId is the URL given to callApi, and the user's id is appended as a query parameter. A
     * null interface gives no call, and a missing session or user detail throws.
     */
    override fun createCall(apiId: String?, apiInterface: APIInterface?): Call<String>? {
        apiInterface ?: return null
        val userSession = UserSession.getInstance()!!
        val userDetail = userSession.userDetail!!
        val userId = userDetail.userId
        return apiInterface.getData(apiId.toString() + "?userId=" + userId)
    }

    override fun onError(data: String?, apiId: String?) {
        swipe_refresh?.isRefreshing = false
        // The toast is skipped when the fragment has no context, but the spinner is still stopped.
        Helper.showErrorToast(context ?: return, data.toString())
    }

}
