/*
 * Shows a searchable, paged list of organizations and, in select mode, saves the chosen ones as
 * the user's favorites. setupViews runs on every onResume: it builds the adapter with selections
 * stored in UserSession, wires the search field and action button, and requests page 1.
 * NetworkCall calls back createCall to build each request, then onSuccess, which routes by URL
 * prefix. Organization results fill the organizations list, and showOrganizationList advances page
 * and arms scroll paging. A favorites save writes the selection back to UserSession.
 */
package com.pelroVel.bekind.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.pelroVel.bekind.R
import com.pelroVel.bekind.ResourceIds
import com.pelroVel.bekind.model.FavoriteNGOModel
import com.pelroVel.bekind.model.OrganizationModel
import com.pelroVel.bekind.model.SuggestedNGOModel
import com.pelroVel.bekind.network.APIInterface
import com.pelroVel.bekind.network.NetworkCall
import com.pelroVel.bekind.utils.Helper
import com.pelroVel.bekind.utils.UserSession
import com.pelroVel.bekind.utils.ViewUtils
import com.pelroVel.bekind.view.adapter.SelectableOrganizationAdapter
import retrofit2.Call
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class OrganizationSearchFragment : Fragment(), NetworkCall.CallBackInterface {
    /**
     * The adapter gets this same instance in setupViews; it is only cleared and appended, never
     * reassigned.
     */
    private val organizations = ArrayList<OrganizationModel>()
    /**
     * Request body for the save call: filled on the action-button click, read by createCall, and
     * cleared after a successful save.
     */
    private val favorites = ArrayList<FavoriteNGOModel>()
    private lateinit var networkCall: NetworkCall
    /**
     * Blocks a second scroll-triggered fetch until showOrganizationList resets it after a
     * non-empty page arrives.
     */
    private var loadingMore = false
    private lateinit var adapter: SelectableOrganizationAdapter
    /**
     * Next page to request. onSuccess sets it from the response and showOrganizationList then
     * increments it, so a response for page 2 leaves 3. A query edit resets it to 1.
     */
    private var page = 1
    private var query = ""

    /**
     * Set only by create; decides whether the action button saves favorites or continues.
     */
    private var selectMode = false
    private var suggestedList :ArrayList<SuggestedNGOModel>?=null
    private lateinit var layoutManager:LinearLayoutManager

    /**
     * Method to fetch organizations
     */
    private fun fetchOrganizations(showProgress: Boolean) {
        // The URL acts as a key: createCall matches its prefix and appends page and query.
        val url = "https://api.pledgeling.com/v1/organizations"
        networkCall.callApi(url, showProgress)
    }

    private fun setupViews() {
        val bekindSession = UserSession.getInstance()
        // Throws if no session or user detail exists, so the fragment needs a signed-in user.
        val userId = bekindSession?.userDetail?.userId!!
        Helper.setBaseAppState(true)
        organizations.clear()
        adapter = SelectableOrganizationAdapter(organizations, selectMode,suggestedList)
        adapter.selectedOrganizations.clear()
        // A stored selection replaces the adapter's empty one, so saved picks carry over between
        // visits.
        var savedOrganisationList = UserSession.getInstance()?.getList("organisation_list")
        if(savedOrganisationList!=null && savedOrganisationList.size>0){
            adapter.selectedOrganizations = savedOrganisationList
        }
        if(adapter.selectedOrganizations.size>0){
            Helper.favorites.clear()
        }
        view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.adapter = adapter
        layoutManager= LinearLayoutManager(requireContext())
        view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.layoutManager = layoutManager
        // Created before any fetch; throws if the fragment has no activity.
        networkCall = activity?.let { NetworkCall(this, it) }!!

        /**
         * Listener for the save / continue button click
         */
        view?.findViewById<TextView>(ResourceIds.actionButton)?.setOnClickListener { view ->
            if(selectMode) {
                Helper.setBaseAppState(false)
                favorites.clear()

                // Each selected organization becomes one FavoriteNGOModel with a blank fourth
                // field. createCall reads the list.
                val selectedNgoList = adapter.getSelectedOrganizationList()
                for (i in 0 until selectedNgoList.size) {
                    val model = selectedNgoList[i]
                    val ngoModel = FavoriteNGOModel(userId, model.name,model.id,"")
                    favorites.add(ngoModel)
                }
                val url = "https://api.charity.example/api/AuthApi/AddFavoriteNgoList"
                networkCall.callApi(url, true)
            }
            else{
                // Continuing is only allowed once Helper.userName holds valid text; otherwise a
                // choose-NGO toast is shown.
                if(Helper.isValidText(Helper.userName)) {
                    if (activity is RedeemNudgesActivity)
                        (activity as RedeemNudgesActivity).restartWithRedeemNudges()
                }
                else{
                    Helper.showErrorToast(activity as Context,getString(R.string.choose_ngo))
                }
            }
        }


        /**
         * Listener for text changed of Search field.
         */
        requireView().findViewById<EditText>(ResourceIds.searchField).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Every edit resets to page 1 and fetches without a progress indicator.
                    // onSuccess then clears the old results for the new query.
                    query = s.toString()
                    page = 1
                    fetchOrganizations(false)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        fetchOrganizations(true)
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showOrganizationList() {
        if (organizations.size > 0) {

            ViewUtils.show(view?.findViewById<RecyclerView>(ResourceIds.recyclerView))
            ViewUtils.hide(view?.findViewById<TextView>(ResourceIds.emptyMessage))
            loadingMore = false
            adapter.notifyDataSetChanged()
            // Runs after a non-empty page, so the next scroll fetch asks for the following page.
            page++
            view?.findViewById<RecyclerView>(ResourceIds.recyclerView)?.addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val visibleItemCount = recyclerView.childCount
                    val totalItemCount = layoutManager.itemCount
                    // Load the next page once the end of the list is scrolled into view
                    if (totalItemCount == layoutManager.findFirstVisibleItemPosition()+visibleItemCount && dy > 0) {
                        if (!loadingMore) {
                            fetchOrganizations(false)
                            ViewUtils.show(view?.findViewById<ProgressBar>(ResourceIds.progressBar))
                            loadingMore = true
                        }
                    }
                }
            })
        } else {
            ViewUtils.hide(view?.findViewById<RecyclerView>(ResourceIds.recyclerView))
            ViewUtils.show(view?.findViewById<TextView>(ResourceIds.emptyMessage))
        }
        ViewUtils.hide(view?.findViewById<ProgressBar>(ResourceIds.progressBar))
        // After a delay, Helper.favorites is cleared, but only when a suggested list was supplied.
        Helper.runAfterMediumDelay {
            if(suggestedList!=null)
                Helper.favorites.clear()
        }
    }

    @Throws(JSONException::class)
    override fun onSuccess(s: JSONObject?, url: String) {
        val gson = Gson()
        if (url.startsWith("https://api.pledgeling.com/v1/organizations")) {
            if (s != null) {
                val resultsArray: JSONArray? = s.optJSONArray("results")
                // getInt throws JSONException if "page" is absent; the annotation above declares
                // this.
                page = s.getInt("page")
                if (resultsArray != null && resultsArray.length() > 0) {
                    // Page 1 replaces the list; later pages append to it.
                    if (page == 1) {
                        organizations.clear()
                    }
                    for (index in 0 until resultsArray.length()) {
                        val obj = gson.fromJson<OrganizationModel>(
                            resultsArray[index].toString(),
                            OrganizationModel::class.java
                        )
                        // Every loaded item starts unchecked, whatever the JSON held.
                        obj.isChecked = false
                        organizations.add(obj)
                    }
                    showOrganizationList()
                }
                else{
                    // An empty page 1 shows the empty message; an empty later page leaves the
                    // current list as it is.
                    if (page == 1) {
                        ViewUtils.hide(view?.findViewById<RecyclerView>(ResourceIds.recyclerView))
                        ViewUtils.show(view?.findViewById<TextView>(ResourceIds.emptyMessage))
                    }
                }
            } else if (page == 1) {
                onError(null, url)
            }
        }
        else if (url.startsWith("https://api.charity.example/api/AuthApi/AddFavoriteNgoList")) {
            // Uses the same key that setupViews reads, so the next visit restores this selection.
            UserSession.getInstance()?.putList("organisation_list",adapter.getSelectedOrganizationList())
            favorites.clear()
            Helper.setBaseAppState(true)
            Helper.showErrorToast(activity as Context, getString(R.string.msg_save))
        }
    }

    companion object Factory {
        /**
         * Fields are set directly on the new instance. Leaving list null also skips the delayed
         * Helper.favorites clear.
         */
        fun create(selectMode:Boolean,list:ArrayList<SuggestedNGOModel>? = null): OrganizationSearchFragment {
            val fragment = OrganizationSearchFragment()
            fragment.selectMode = selectMode
            fragment.suggestedList = list
            return fragment
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
    {
        return inflater.inflate(R.layout.fragment_search_organization,container,false)
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onResume() {
        super.onResume()
        // Button text and toolbar title follow selectMode, but only inside RedeemNudgesActivity;
        // setupViews runs on every resume either way.
        if(activity is RedeemNudgesActivity) {
            var nextTitle = ""
            if(selectMode) {
                nextTitle = getString(R.string.save_organizations)
                requireView().findViewById<TextView>(ResourceIds.actionButton).setText(
                    getString(
                        R.string.save
                    )
                )
            }else{
                requireView().findViewById<TextView>(ResourceIds.actionButton).setText(
                    getString(
                        R.string.continu
                    )
                )
                nextTitle = getString(R.string.search_organizations)
            }
            (activity as RedeemNudgesActivity).setToolbarTitle(nextTitle)
        }
        setupViews()

    }
    override fun onPause() {
        // Mirrors the setBaseAppState(true) in setupViews and after a save.
        Helper.setBaseAppState(false)
        super.onPause()
    }
    override fun createCall(url: String, apiInterface: APIInterface?): Call<String>? {
        if (url.startsWith("https://api.pledgeling.com/v1/organizations")) {
            // With page 2 and query "food", the request path ends in "?page=2&q=food".
            return apiInterface?.getData("$url?page=$page&q=$query")
        }
        else if (url.startsWith("https://api.charity.example/api/AuthApi/AddFavoriteNgoList")) {
            // A non-empty selection is posted as built by the click handler.
            if (favorites.size > 0) {
                return apiInterface?.postJSONArray(url, favorites)
            }

            // Nothing selected: post a single blank entry for the user
            val bekindSession = UserSession.getInstance()
            // No selection: one entry is posted holding only the user id plus blank fields.
            val ngoModel = FavoriteNGOModel(bekindSession?.userDetail?.userId!!,"", "","","","")
            favorites.add(ngoModel)
            return apiInterface?.postJSONArray(url, favorites)
        }
        // Any other URL gets no call.
        return null
    }

    override fun onError(s: String?, url: String) {
    }
}
