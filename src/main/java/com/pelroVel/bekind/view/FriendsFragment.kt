/*
 * Shows a three-tab friends screen: accepted friends, pending requests both sent and received, and
 * a user search that leaves out existing friends. A tab click resets the shared view model state,
 * and updateTabStyles restyles the tabs and starts a request through NetworkCall. NetworkCall gets
 * its Retrofit call from createCall, which builds the body from view model fields, and reports
 * back through onSuccess or onError, keyed by the request URL. onSuccess appends the parsed
 * FriendModel items to view model lists and passes them to showFriendLists, which binds them to
 * two RecyclerViews. Scrolling the first list to its end fetches the next page on the friends and
 * search tabs, guarded by isRefreshing; refreshFor is the public entry for per-user actions whose
 * results reload the affected list.
 */
package com.pelroVel.bekind.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pelroVel.bekind.R
import com.pelroVel.bekind.binding.FriendsListBinding
import com.pelroVel.bekind.model.FriendModel
import com.pelroVel.bekind.model.UserDetailModel
import com.pelroVel.bekind.network.APIInterface
import com.pelroVel.bekind.network.NetworkCall
import com.pelroVel.bekind.utils.Helper
import com.pelroVel.bekind.utils.UserSession
import com.pelroVel.bekind.utils.ViewUtils
import com.pelroVel.bekind.view.adapter.FriendsAdapter
import com.pelroVel.bekind.viewmodel.FriendSearchViewModel
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call

/**
 * Implements NetworkCall.CallBackInterface so that the single NetworkCall created in setupViews
 * sends every response for this screen back here, with the request URL as callFor.
 */
class FriendsFragment : Fragment(), NetworkCall.CallBackInterface {
  /**
   * Constructed directly in onCreateView, so its lists, paging counters and flags last only as
   * long as this view; every method below reads or changes it, so it must be set before setupViews
   * runs.
   */
  private lateinit var viewModel: FriendSearchViewModel

  /**
   * For selectedIndex 1 (requests), firstList is the sent list shown on my_recycler_view and
   * secondList is the received list shown on my_recycler_view2; each view is shown only when its
   * list is non-empty, and when both are empty the first view is hidden and a no-data toast
   * appears. For the other tabs only firstList is used: on page 1 a new adapter is created and
   * kept in viewModel.friendAdapter, and on later pages that adapter is only notified. The method
   * ends by hiding the pagination spinner and clearing isRefreshing.
   */
  @SuppressLint("NotifyDataSetChanged")
  private fun showFriendLists(firstList: ArrayList<FriendModel>, secondList: ArrayList<FriendModel>?, selectedIndex: Int) {
    if (selectedIndex == 1) {
      if (firstList.size > 0) {
        view?.findViewById<RecyclerView>(R.id.my_recycler_view)?.let { ViewUtils.show(it) }
        view?.findViewById<RecyclerView>(R.id.my_recycler_view)?.adapter = FriendsAdapter(firstList, selectedIndex, this, true)
        if (secondList?.size!! >= 1) {
          view?.findViewById<RecyclerView>(R.id.my_recycler_view2)?.let { ViewUtils.show(it) }
          view?.findViewById<RecyclerView>(R.id.my_recycler_view2)?.adapter = FriendsAdapter(secondList, selectedIndex, this, false)
        } else {
          view?.findViewById<RecyclerView>(R.id.my_recycler_view2)?.let { ViewUtils.hide(it) }
        }
      } else if (secondList?.size!! > 0) {
        view?.findViewById<RecyclerView>(R.id.my_recycler_view2)?.let { ViewUtils.show(it) }
        view?.findViewById<RecyclerView>(R.id.my_recycler_view2)?.adapter = FriendsAdapter(secondList, selectedIndex, this, false)
        if (firstList.size >= 1) {
          view?.findViewById<RecyclerView>(R.id.my_recycler_view)?.let { ViewUtils.show(it) }
          view?.findViewById<RecyclerView>(R.id.my_recycler_view)?.adapter = FriendsAdapter(firstList, selectedIndex, this, true)
        } else {
          view?.findViewById<RecyclerView>(R.id.my_recycler_view)?.let { ViewUtils.hide(it) }
        }
      } else {
        view?.findViewById<RecyclerView>(R.id.my_recycler_view)?.let { ViewUtils.hide(it) }
        Helper.showErrorToast(activity as Context, getString(R.string.no_data_found))
      }
    } else {
      if (firstList.size > 0) {
        // Example: the first load runs with page 1, creates the adapter and moves page to 2; the
        // next scroll load sends pageNumber 2, takes the notify branch and moves page to 3.
        if (viewModel.page > 1) viewModel.friendAdapter.notifyDataSetChanged() else {
          viewModel.friendAdapter = FriendsAdapter(firstList, selectedIndex, this, false)
          view?.findViewById<RecyclerView>(R.id.my_recycler_view)?.let { ViewUtils.show(it) }
          view?.findViewById<RecyclerView>(R.id.my_recycler_view)?.adapter = viewModel.friendAdapter
        }
        viewModel.page = viewModel.page + 1
      } else {
        view?.findViewById<RecyclerView>(R.id.my_recycler_view)?.let { ViewUtils.hide(it) }
        Helper.showErrorToast(activity as Context, getString(R.string.no_data_found))
      }
    }
    view?.findViewById<ProgressBar>(R.id.progressPagination)?.let { ViewUtils.hide(it) }
    viewModel.isRefreshing = false
  }

  private fun updateTabStyles(isFriendsSelected: Boolean, isRequestsSelected: Boolean) {
    if (isFriendsSelected) {
      // Friends tab selected
      viewModel.filterType = 2
      // filterType is set just above because createCall sends it as requestStatus in the
      // GetAllFriends body, and this branch is the only tab that sets it.
      viewModel.networkCall.callApi("https://api.sample.example/api/Friend/GetAllFriends", true)
      requireView().findViewById<TextView>(R.id.tv_friend).setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.blackExtraOff))
      requireView().findViewById<TextView>(R.id.tv_friend).setTextColor(ContextCompat.getColor(activity as Context, R.color.colorBlack))
      requireView().findViewById<View>(R.id.vw_friend).setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.colorPrimary))

      requireView().findViewById<TextView>(R.id.tv_request).setTextColor(ContextCompat.getColor(activity as Context, R.color.colorLightBlack))
      requireView().findViewById<TextView>(R.id.tv_request).setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.colorWhite))
      requireView().findViewById<View>(R.id.vw_request).setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.blackExtraOff))

      requireView().findViewById<TextView>(R.id.tv_find_friend).setTextColor(ContextCompat.getColor(activity as Context, R.color.colorLightBlack))
      requireView().findViewById<TextView>(R.id.tv_find_friend).setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.colorWhite))
      requireView().findViewById<View>(R.id.vw_find_friend).setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.blackExtraOff))

      // Hides the search box and the requests-only labels and second list, so the friends tab
      // shows a single list.
      requireView().findViewById<SearchView>(R.id.search).visibility = View.GONE
      requireView().findViewById<TextView>(R.id.tv_received_label).visibility = View.GONE
      requireView().findViewById<RecyclerView>(R.id.my_recycler_view2).visibility = View.GONE
      requireView().findViewById<TextView>(R.id.tv_sent_label).visibility = View.GONE
    } else if (isRequestsSelected) {
      // Requests tab selected
      viewModel.networkCall.callApi("https://api.sample.example/api/Friend/GetAllFriendRequestSendAndReceived", true)
      // Each branch gives the active tab the blackExtraOff background, black text and a
      // colorPrimary underline, while the other two tabs get a white background, colorLightBlack
      // text and a blackExtraOff underline.
      requireView().findViewById<TextView>(R.id.tv_request).setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.blackExtraOff))
      requireView().findViewById<TextView>(R.id.tv_request).setTextColor(ContextCompat.getColor(activity as Context, R.color.colorBlack))
      requireView().findViewById<View>(R.id.vw_request).setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.colorPrimary))

      requireView().findViewById<TextView>(R.id.tv_friend).setTextColor(ContextCompat.getColor(activity as Context, R.color.colorLightBlack))
      requireView().findViewById<TextView>(R.id.tv_friend).setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.colorWhite))
      requireView().findViewById<View>(R.id.vw_friend).setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.blackExtraOff))

      requireView().findViewById<TextView>(R.id.tv_find_friend).setTextColor(ContextCompat.getColor(activity as Context, R.color.colorLightBlack))
      requireView().findViewById<TextView>(R.id.tv_find_friend).setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.colorWhite))
      requireView().findViewById<View>(R.id.vw_find_friend).setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.blackExtraOff))

      view?.findViewById<SearchView>(R.id.search)?.visibility = View.GONE
      // The requests tab is the only one that shows both labels and the second list, which hold
      // the received and sent requests.
      requireView().findViewById<TextView>(R.id.tv_received_label).visibility = View.VISIBLE
      requireView().findViewById<RecyclerView>(R.id.my_recycler_view2).visibility = View.VISIBLE
      requireView().findViewById<TextView>(R.id.tv_sent_label).visibility = View.VISIBLE
    } else {
      // Find friends tab selected
      viewModel.networkCall.callApi("https://api.sample.example/api/Friend/FindUsersExceptFriend", true)
      requireView().findViewById<TextView>(R.id.tv_find_friend).setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.blackExtraOff))
      requireView().findViewById<TextView>(R.id.tv_find_friend).setTextColor(ContextCompat.getColor(activity as Context, R.color.colorBlack))
      requireView().findViewById<View>(R.id.vw_find_friend).setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.colorPrimary))

      requireView().findViewById<TextView>(R.id.tv_request).setTextColor(ContextCompat.getColor(activity as Context, R.color.colorLightBlack))
      requireView().findViewById<TextView>(R.id.tv_request).setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.colorWhite))
      requireView().findViewById<View>(R.id.vw_request).setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.blackExtraOff))

      requireView().findViewById<TextView>(R.id.tv_friend).setTextColor(ContextCompat.getColor(activity as Context, R.color.colorLightBlack))
      requireView().findViewById<TextView>(R.id.tv_friend).setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.colorWhite))
      requireView().findViewById<View>(R.id.vw_friend).setBackgroundColor(ContextCompat.getColor(activity as Context, R.color.blackExtraOff))

      // The search box appears only on the find tab, because FindUsersExceptFriend is the only
      // request that sends the email and name queries.
      view?.findViewById<SearchView>(R.id.search)?.visibility = View.VISIBLE
      view?.findViewById<TextView>(R.id.tv_received_label)?.visibility = View.GONE
      view?.findViewById<RecyclerView>(R.id.my_recycler_view2)?.visibility = View.GONE
      view?.findViewById<TextView>(R.id.tv_sent_label)?.visibility = View.GONE
    }
  }

  /**
   * Must run after the view exists and viewModel is set. It resets all four backing lists, creates
   * the NetworkCall that routes responses back to this fragment, wires the three tab clicks, and
   * installs the layout manager and the pagination scroll listener on the first list.
   */
  private fun setupViews() {
    viewModel.friendsList = ArrayList()
    viewModel.reqSentList = ArrayList()
    viewModel.reqReceivedList = ArrayList()
    viewModel.findFriendsList = ArrayList()
    viewModel.networkCall = NetworkCall(this, activity as Context)
    requireView().findViewById<TextView>(R.id.tv_friend).setOnClickListener { onFriendsTabClick(it) }
    requireView().findViewById<TextView>(R.id.tv_request).setOnClickListener { onRequestsTabClick(it) }
    requireView().findViewById<TextView>(R.id.tv_find_friend).setOnClickListener { onSuggestTabClick(it) }
    val layoutManager = LinearLayoutManager(requireContext())
    requireView().findViewById<RecyclerView>(R.id.my_recycler_view).apply {
      this.layoutManager = layoutManager
      addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
          super.onScrolled(recyclerView, dx, dy)
          // start is the number of attached child rows, limit is the total item count and offset
          // is the first visible position, so start + offset equal to limit means the last item is
          // on screen. Example: 20 items, first visible 14 and 6 children gives 20 == 20.
          viewModel.start = requireView().findViewById<RecyclerView>(R.id.my_recycler_view).childCount
          viewModel.limit = layoutManager.itemCount
          viewModel.offset = layoutManager.findFirstVisibleItemPosition()
          // Load the next page once the list is scrolled down to its end
          if (viewModel.limit == viewModel.start + viewModel.offset && viewModel.limit >= viewModel.pageSize && dy > 0 && !viewModel.isRefreshing && viewModel.selectedIndex != 1) {
            // Reached only on a downward scroll (dy > 0), with at least one full page loaded
            // (limit >= pageSize), no load pending and a tab other than requests, which is fetched
            // as a single page. isRefreshing is set before the call so later scroll events don't
            // start more loads; showFriendLists and onError clear it.
            ViewUtils.show(requireView().findViewById<ProgressBar>(R.id.progressPagination))
            viewModel.isRefreshing = true
            // Passes false, unlike the tab loads, and relies on viewModel.page, which the previous
            // showFriendLists already advanced, to request the next page.
            if (viewModel.selectedIndex == 0) viewModel.networkCall.callApi("https://api.sample.example/api/Friend/GetAllFriends", false)
            else if (viewModel.selectedIndex == 2) viewModel.networkCall.callApi("https://api.sample.example/api/Friend/FindUsersExceptFriend", false)
          }
        }
      })
    }
  }

  /**
   * Each tab handler clears the lists and records selectedIndex (0 friends, 1 requests, 2 find),
   * which the scroll listener checks. It also resets page to 1 before updateTabStyles starts the
   * load, so the request asks for the first page and showFriendLists builds a fresh adapter.
   */
  private fun onFriendsTabClick(view: View) {
    viewModel.clearLists()
    viewModel.selectedIndex = 0
    viewModel.page = 1
    updateTabStyles(true, false)
  }

  /**
   * selectedIndex 1 turns off scroll pagination, and createCall always asks the requests endpoint
   * for page 1.
   */
  private fun onRequestsTabClick(view: View) {
    viewModel.clearLists()
    viewModel.selectedIndex = 1
    viewModel.page = 1
    updateTabStyles(false, true)
  }

  /**
   * Passing false for both flags selects the find-friends branch of updateTabStyles.
   */
  private fun onSuggestTabClick(view: View) {
    viewModel.clearLists()
    viewModel.selectedIndex = 2
    viewModel.page = 1
    updateTabStyles(false, false)
  }

  /**
   * Dispatches on which endpoint URL callFor contains. The list endpoints convert each element of
   * the response array into a FriendModel with Gson and append it to the matching view model list,
   * so page results pile up until a tab switch clears them. The unfriend and accept/reject actions
   * clear the affected lists on success, notify both RecyclerViews' adapters and fetch again.
   */
  @SuppressLint("NotifyDataSetChanged")
  override fun onSuccess(`object`: JSONObject?, callFor: String) {
    val gson = Gson()
    when {
      // The contains checks don't overlap: GetAllFriends isn't a substring of
      // GetAllFriendRequestSendAndReceived, so each response reaches only its own branch.
      callFor.contains("https://api.sample.example/api/Friend/GetAllFriends") -> {
        if (`object` != null) {
          val array = `object`.optJSONArray("data")
          array?.let {
            val length = it.length()
            for (i in 0 until length) {
              val friendModel: FriendModel = gson.fromJson(it.get(i).toString(), FriendModel::class.java)
              viewModel.friendsList.add(friendModel)
            }
            // Passes the whole accumulated list, so from page 2 on showFriendLists only notifies
            // the existing adapter.
            showFriendLists(viewModel.friendsList, null, 0)
          }
        } else if (viewModel.friendsList.size == 0) {
          // A null response is reported only when nothing has loaded yet; once entries exist, the
          // list is left as it is.
          return onError(`object`.toString(), callFor)
        }
      }
      callFor.contains("https://api.sample.example/api/Friend/GetAllFriendRequestSendAndReceived") -> {
        if (`object` != null) {
          // Unlike the list endpoints, this response nests two arrays inside a data object; each
          // array may be absent and is then skipped.
          val jsonObject = `object`.optJSONObject("data")!!
          val sentArray = jsonObject.optJSONArray("friendReqSendVMs")
          val receivedArray = jsonObject.optJSONArray("friendReqReceivedVMs")
          sentArray?.let {
            val length = it.length()
            for (i in 0 until length) {
              val friendModel: FriendModel = gson.fromJson(it.get(i).toString(), FriendModel::class.java)
              viewModel.reqSentList.add(friendModel)
            }
          }
          receivedArray?.let {
            val length = it.length()
            for (i in 0 until length) {
              val friendModel: FriendModel = gson.fromJson(it.get(i).toString(), FriendModel::class.java)
              viewModel.reqReceivedList.add(friendModel)
            }
          }
          // Sent requests go to the first list view and received requests to the second.
          showFriendLists(viewModel.reqSentList, viewModel.reqReceivedList, 1)
        } else {
          return onError(`object`.toString(), callFor)
        }
      }
      callFor.contains("https://api.sample.example/api/Friend/FindUsersExceptFriend") -> {
        if (`object` != null) {
          val array = `object`.optJSONArray("data")
          array?.let {
            val length = it.length()
            for (i in 0 until length) {
              val friendModel: FriendModel = gson.fromJson(it.get(i).toString(), FriendModel::class.java)
              viewModel.findFriendsList.add(friendModel)
            }
            showFriendLists(viewModel.findFriendsList, null, 2)
          }
        } else if (viewModel.findFriendsList.size == 0) {
          return onError(`object`.toString(), callFor)
        }
      }
      callFor.contains("https://api.sample.example/api/Friend/DoUnfriend") -> {
        if (`object` != null) {
          // After an unfriend, the friends list starts again from page 1. Clearing and notifying
          // before the new fetch empties the screen right away, and filterType 2 brings back the
          // requestStatus for GetAllFriends, since refreshFor had overwritten it.
          viewModel.page = 1
          viewModel.friendsList.clear()
          view?.findViewById<RecyclerView>(R.id.my_recycler_view2)?.adapter?.notifyDataSetChanged()
          view?.findViewById<RecyclerView>(R.id.my_recycler_view)?.adapter?.notifyDataSetChanged()
          viewModel.filterType = 2
          viewModel.networkCall.callApi("https://api.sample.example/api/Friend/GetAllFriends", true)
        } else {
          viewModel.showError(requireContext())
        }
      }
      // A successful request changes nothing on screen; only a null response is reported.
      callFor.contains("https://api.sample.example/api/Friend/SendFriendRequest") -> {
        if (`object` == null) {
          return onError(`object`.toString(), callFor)
        }
      }
      callFor.contains("https://api.sample.example/api/Friend/AcceptOrRejectFriendReq") -> {
        if (`object` != null) {
          // Both request lists are cleared and then refilled from one full
          // GetAllFriendRequestSendAndReceived response, since that tab is never paged.
          viewModel.reqSentList.clear()
          viewModel.reqReceivedList.clear()
          view?.findViewById<RecyclerView>(R.id.my_recycler_view2)?.adapter?.notifyDataSetChanged()
          view?.findViewById<RecyclerView>(R.id.my_recycler_view)?.adapter?.notifyDataSetChanged()
          viewModel.networkCall.callApi("https://api.sample.example/api/Friend/GetAllFriendRequestSendAndReceived", true)
        } else {
          viewModel.showError(requireContext())
        }
      }
      else -> {}
    }
  }

  /**
   * Builds the Retrofit call that NetworkCall runs for a URL, posting a JSON body through
   * api.postRawData. It reads the signed-in user from UserSession and the paging, query and status
   * state from the view model at build time, so those must be set before callApi. Returns null for
   * an unknown URL or when api is null.
   */
  override fun createCall(url: String, api: APIInterface?): Call<String>? {
    val userDetailModel: UserDetailModel? = UserSession.getInstance()!!.userDetail
    val userId = userDetailModel!!.userId
    val requestParams = JsonObject()
    when {
      url.contains("https://api.sample.example/api/Friend/GetAllFriends") -> {
        requestParams.addProperty("userId", userId)
        requestParams.addProperty("requestStatus", viewModel.filterType)
        requestParams.addProperty("pageNumber", viewModel.page)
        return api?.postRawData(url, requestParams)
      }
      url.contains("https://api.sample.example/api/Friend/GetAllFriendRequestSendAndReceived") -> {
        requestParams.addProperty("userId", userId)
        // Always asks for page 1, matching the scroll listener, which never pages this tab.
        requestParams.addProperty("pageNumber", 1)
        return api?.postRawData(url, requestParams)
      }
      url.contains("https://api.sample.example/api/Friend/FindUsersExceptFriend") -> {
        requestParams.addProperty("exceptFriendForUserId", userId)
        requestParams.addProperty("email", viewModel.emailQuery)
        requestParams.addProperty("fullName", viewModel.nameQuery)
        requestParams.addProperty("pageNumber", viewModel.page)
        return api?.postRawData(url, requestParams)
      }
      url.contains("https://api.sample.example/api/Friend/DoUnfriend") -> {
        // viewModel.query holds the other user's id, set by refreshFor; that user is sent as
        // fromUserID and the signed-in user as toUserID.
        requestParams.addProperty("fromUserID", viewModel.query)
        requestParams.addProperty("toUserID", userId)
        return api?.postRawData(url, requestParams)
      }
      url.contains("https://api.sample.example/api/Friend/SendFriendRequest") -> {
        // Built with org.json so the single target id can be wrapped in a toUserIDs array, then
        // parsed again into a Gson JsonObject, the type the other branches pass to postRawData.
        val params = JSONObject()
        val array = JSONArray(listOf(viewModel.query))
        params.put("fromUserID", userId)
        params.put("toUserIDs", array)
        val json = JsonParser.parseString(params.toString()).asJsonObject
        return api?.postRawData(url, json)
      }
      url.contains("https://api.sample.example/api/Friend/AcceptOrRejectFriendReq") -> {
        // isLoading, set by refreshFor, is true when query matches a user in reqSentList. In that
        // case the signed-in user is fromUserID and the other user is toUserID; otherwise the
        // roles swap. Example: signed-in user 7 acting on 9 from the sent list sends from 7 to 9,
        // but from 9 to 7 when 9 isn't in that list.
        val userIdLast = if (viewModel.isLoading) {
          requestParams.addProperty("fromUserID", userId)
          viewModel.query
        } else {
          requestParams.addProperty("fromUserID", viewModel.query)
          userId
        }
        requestParams.addProperty("toUserID", userIdLast)
        // Sends whatever status value the caller last passed to refreshFor.
        requestParams.addProperty("requestStatus", viewModel.filterType)
        return api?.postRawData(url, requestParams)
      }
      else -> return null
    }
  }

  /**
   * Stores the target user id and status for createCall, sets isLoading when any entry in
   * reqSentList has that userId (the whole list is scanned), then calls apiType. The fields are
   * set before callApi because createCall reads them when the request is built.
   */
  fun refreshFor(apiType: String, userId: String, filterType: Int) {
    viewModel.query = userId
    viewModel.filterType = filterType
    viewModel.isLoading = false
    for (m in viewModel.reqSentList.indices) if (viewModel.reqSentList[m].userId == userId) viewModel.isLoading = true
    viewModel.networkCall.callApi(apiType, true)
  }

  override fun onError(e: String?, callFor: String?) {
    // A null message becomes the string "null" through toString and is replaced by the no-data
    // text; onSuccess also routes null responses here.
    val errorMsg = if (e.toString() == "null") getString(R.string.no_data_found) else e.toString()
    // Clearing isRefreshing and hiding the spinner lets a later scroll try the page load again.
    viewModel.isRefreshing = false
    Helper.showErrorToast(activity as Context, errorMsg)
    view?.findViewById<ProgressBar>(R.id.progressPagination)?.let { progressBar -> ViewUtils.hide(progressBar) }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // Inflates through data binding so the layout can bind to viewModel, which is created here
    // before onViewCreated uses it.
    val binding: FriendsListBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_friends, container, false)
    viewModel = FriendSearchViewModel()
    binding.viewModel = viewModel
    // Makes this fragment the binding's lifecycle owner, so lifecycle-aware values bound in the
    // layout update only while the fragment is active.
    binding.lifecycleOwner = this
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  override fun onResume() {
    super.onResume()
    // Sets the toolbar title only when the host is HomeActivity; any other host keeps its title.
    if (activity is HomeActivity)
      (activity as HomeActivity).setToolbarTitle(getString(R.string.friends))
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupViews()
    // Simulates a tap on the friends tab so the first load goes through the same reset path as a
    // user click; it must follow setupViews, which registers that listener.
    requireView().findViewById<TextView>(R.id.tv_friend).performClick()
    requireView().findViewById<SearchView>(R.id.search).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
      override fun onQueryTextSubmit(query: String?): Boolean {
        // Submitting an empty query calls refreshSearch; returning false leaves the default
        // SearchView handling in place.
        if (query!!.isEmpty()) viewModel.refreshSearch()
        return false
      }

      override fun onQueryTextChange(newText: String?): Boolean {
        // Every text change, including a null one, goes straight to searchUsers.
        viewModel.searchUsers(newText)
        return false
      }
    })
  }

  companion object {
    /**
     * Takes no arguments, since the fragment reads no bundle state.
     */
    fun newInstance(): FriendsFragment {
      return FriendsFragment()
    }
  }
}
