/*
 * Shows the last chat with each user, fetched from the chat API. Each onResume sets the toolbar
 * title, hides the bottom navigation, creates a fresh NetworkCall and requests the list, and wires
 * swipe-to-refresh to repeat that request on the same NetworkCall. The
 * NetworkCall.CallBackInterface methods finish the work. createCall adds the session user's id to
 * the url. onSuccess fills chatUserList and installs a new ChatUserAdapter whose selection opens
 * ChatActivity. onError shows the noChatText empty state. Both outcomes stop the refresh spinner.
 */
package com.pelroVel.bekind.view.chat

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.pelroVel.bekind.R
import com.pelroVel.bekind.ResourceIds
import com.pelroVel.bekind.callbacks.ObjectListener
import com.pelroVel.bekind.model.UserDetailModel
import com.pelroVel.bekind.network.APIInterface
import com.pelroVel.bekind.network.NetworkCall
import com.pelroVel.bekind.utils.Helper
import com.pelroVel.bekind.utils.UserSession
import com.pelroVel.bekind.utils.ViewUtils
import com.pelroVel.bekind.view.HomeActivity
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call

class ChatUsersFragment : Fragment(), NetworkCall.CallBackInterface {
    /**
     * The same instance is handed to the adapter, so clearing and refilling it in onSuccess
     * changes what an older adapter holds.
     */
    private lateinit var chatUserList: ArrayList<ChatUserData?>
    /**
     * Replaced on each resume; refreshChats uses the latest one.
     */
    private lateinit var networkCall: NetworkCall

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_chat, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        (activity as? HomeActivity)?.let {
            it.setToolbarTitle(getString(R.string.chat))
            ViewUtils.hide(it.findViewById<BottomNavigationView>(ResourceIds.bottomNavigation))
        }

        // Runs on every resume, so coming back from ChatActivity reloads the list.
        loadChatUsers()
    }

    private fun loadChatUsers() {
        chatUserList = ArrayList<ChatUserData?>()
        chatUserList.clear()

        networkCall = NetworkCall(this, requireContext())
        networkCall.callApi("https://api.service.example/api/Chat/GetLastChatDetailsWithEveryUser", true)

        // The listener is set again on each resume, replacing the previous one.
        requireView().findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefresh)
            .setOnRefreshListener {
                refreshChats()
            }
    }

    private fun refreshChats() {
        this.networkCall.callApi("https://api.service.example/api/Chat/GetLastChatDetailsWithEveryUser", false)
    }

    companion object {
        fun create(): ChatUsersFragment {
            return ChatUsersFragment()
        }
    }

    override fun onSuccess(`in`: JSONObject?, url: String?) {
        val gson = Gson()
        if (`in` != null) {

            this.chatUserList.clear()
            // A missing data array returns through onError with a null message: empty state, no
            // toast, and the spinner is stopped there instead of at the end.
            val jsonArray: JSONArray = `in`.optJSONArray("data") ?: return onError(null, url)
            for (i in 0 until jsonArray.length()) {
                val chatUserData: ChatUserData = gson.fromJson(
                    jsonArray.get(i).toString(),
                    ChatUserData::class.java
                )
                this.chatUserList.add(chatUserData)
            }

            // An empty data array also reaches this point, so an empty list is shown rather than
            // noChatText.
            view?.findViewById<TextView>(ResourceIds.noChatText)?.let { ViewUtils.hide(it) }
            view?.findViewById<RecyclerView>(ResourceIds.chatRecyclerView)?.let { ViewUtils.show(it) }

            val recyclerView = view?.findViewById<RecyclerView>(ResourceIds.chatRecyclerView)
            recyclerView?.adapter =
                ChatUserAdapter(this.chatUserList, object : ObjectListener {
                    override fun onObjectSelected(obj: Any) {
                        val chatUserData = obj as ChatUserData

                        // A null userId or fullName is passed on as a null extra.
                        val intent = Intent(activity, ChatActivity::class.java).apply {
                            putExtra("receiverUserId", chatUserData.userId)
                            putExtra("receiverUserName", chatUserData.fullName)
                        }
                        startActivity(intent)
                    }

                })


        } else {
            onError(null, url)
        }
        view?.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefresh)?.isRefreshing = false

    }

    override fun createCall(
        url: String?,
        api: APIInterface?
    ): Call<String?>? {
        if (api != null) {
            // Needs a session user with details; if either is missing, !! throws
            // NullPointerException.
            val userDetailModel: UserDetailModel = UserSession.getInstance()!!.userDetail!!
            // For userId 42 the request path ends in ?userID=42.
            val call = api.getData("$url?userID=${userDetailModel.userId}")
            return call
        }
        return null
    }

    override fun onError(message: String?, url: String?) {
        // Calling toString on a null message yields "null", so a null message skips the toast but
        // still shows the empty state.
        if (message.toString() != "null") {
            Helper.showErrorToast(this.requireContext(), message.toString())
        }
        view?.findViewById<TextView>(ResourceIds.noChatText)?.let { ViewUtils.show(it) }
        view?.findViewById<RecyclerView>(ResourceIds.chatRecyclerView)?.let { ViewUtils.hide(it) }
        view?.findViewById<SwipeRefreshLayout>(ResourceIds.swipeRefresh)?.isRefreshing = false
    }
}
