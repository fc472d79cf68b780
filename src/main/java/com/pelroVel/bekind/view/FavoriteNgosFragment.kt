/*
 * Lists the user's favorite and suggested organizations, each fetched through NetworkCall into its
 * own RecyclerView, and deletes one when an adapter reports a selection. NetworkCall asks
 * createCall for each request and reports back to onSuccess or onError with the same URL, so all
 * of them route on matching URL prefixes. onResume drives requestData, which resets the lists,
 * makes networkCall and wires the two buttons. The selection handlers leave ngoId and ngoName in
 * fields for createCall to read.
 */
package com.pelroVel.bekind.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.pelroVel.bekind.R
import com.pelroVel.bekind.ResourceIds
import com.pelroVel.bekind.callbacks.ActionListener
import com.pelroVel.bekind.callbacks.FavoriteNgoListener
import com.pelroVel.bekind.callbacks.ObjectListener
import com.pelroVel.bekind.model.FavoriteNGOModel
import com.pelroVel.bekind.model.SuggestedNGOModel
import com.pelroVel.bekind.network.APIInterface
import com.pelroVel.bekind.network.NetworkCall
import com.pelroVel.bekind.utils.Helper
import com.pelroVel.bekind.utils.UserSession
import com.pelroVel.bekind.utils.ViewUtils
import com.pelroVel.bekind.view.adapter.OrganizationAdapter
import com.pelroVel.bekind.view.adapter.SuggestedNgoAdapter

import retrofit2.Call

import org.json.JSONObject

class FavoriteNgosFragment: Fragment(), NetworkCall.CallBackInterface, ActionListener,
    ObjectListener, FavoriteNgoListener{

    companion object {
        /**
         * Takes no arguments; the user comes from UserSession on each resume.
         */
        fun newInstance(): FavoriteNgosFragment {
            return FavoriteNgosFragment()
        }
    }

    private lateinit var networkCall: NetworkCall
    /**
     * These list instances live as long as the fragment; requestData empties them instead of
     * replacing them, and the adapters and the suggest button receive them as they are.
     */
    private val favoriteList = ArrayList<FavoriteNGOModel>()
    private val suggestedList = ArrayList<SuggestedNGOModel>()
    /**
     * createCall reads this for every request, so it holds the value from the latest resume.
     */
    private var userId = ""
    private var ngoId = ""
    private var ngoName = ""

    /**
     * Runs on every onResume, so the lists are cleared before refetching; onSuccess only appends,
     * and without the clear each resume would duplicate entries. userId falls back to an empty
     * string when there is no session.
     */
    private fun requestData() {
        userId = UserSession.getInstance()?.userDetail?.userId ?: ""
        favoriteList.clear()
        suggestedList.clear()
        Helper.setBaseAppState(false)
        // networkCall is created here, so onObjectSelected and onFavoriteNgoSelected must not run
        // before the first onResume.
        networkCall = NetworkCall(this, requireActivity())
        // The two requests run side by side and may answer in either order; each response fills
        // and shows only its own list.
        networkCall.callApi("https://api.charity.example/api/AuthApi/GetFavoriteNgoList", true)
        networkCall.callApi("https://api.charity.example/api/AuthApi/GetSuggestedNgoList", false)
        // Each resume sets these listeners again, replacing the old ones; outside
        // RedeemNudgesActivity a click does nothing.
        requireView().findViewById<Button>(ResourceIds.searchButton).setOnClickListener {
            if (activity is RedeemNudgesActivity) {
                (activity as RedeemNudgesActivity).replaceFragment(SearchOptionFragment.newInstance(), true)
            }
        }
        // The suggest screen gets suggestedList as it is at click time, which is empty until the
        // suggested response arrives.
        requireView().findViewById<Button>(ResourceIds.suggestOrganizationButton).setOnClickListener {
            if (activity is RedeemNudgesActivity) {
                (activity as RedeemNudgesActivity).replaceFragment(OrganizationSearchFragment.create(false, suggestedList), true)
            }
        }
    }

    private fun showFavorites() {
        // With an empty result the recycler gets no adapter and the no-favorites text stays
        // visible.
        if (favoriteList.size > 0) {
            // view is null once the view is gone, so a late response shows nothing.
            view?.findViewById<TextView>(ResourceIds.noFavoritesText)?.apply {
                ViewUtils.hide(this)
            }
            view?.findViewById<RecyclerView>(ResourceIds.favoritesRecycler)?.apply {
                adapter = OrganizationAdapter(favoriteList, this@FavoriteNgosFragment, this@FavoriteNgosFragment)
            }
        }
    }

    private fun showSuggested() {
        // Unlike showFavorites, this hides no empty-list text; with no suggestions the recycler
        // simply gets no adapter.
        if (suggestedList.size > 0) {
            view?.findViewById<RecyclerView>(ResourceIds.suggestedRecycler)?.apply {
                adapter = SuggestedNgoAdapter(suggestedList, this@FavoriteNgosFragment, this@FavoriteNgosFragment)
            }
        }
    }

    override fun onAction() {
        // Outside RedeemNudgesActivity the action is ignored.
        if (activity is RedeemNudgesActivity) {
            (activity as RedeemNudgesActivity).restartWithRedeemNudges()
        }
    }

    /**
     * Responses are routed by URL prefix, matching the URLs passed to callApi. A null response or
     * one without a "data" array adds nothing and shows nothing.
     */
    override fun onSuccess(response: JSONObject?, url: String) {
        val gson = Gson()
        if (url.startsWith("https://api.charity.example/api/AuthApi/GetFavoriteNgoList")) {
            response?.apply {
                // optJSONArray gives null when data is missing or is not an array.
                val jsonArray = optJSONArray("data")
                jsonArray?.apply {
                    for (i in 0 until this.length()) {
                        // Each element is turned back into JSON text and then parsed by Gson into
                        // the model.
                        val object1: FavoriteNGOModel = gson.fromJson(
                            this[i].toString(),
                            FavoriteNGOModel::class.java
                        )
                        favoriteList.add(object1)
                    }
                    // Called once after the loop; an empty array still reaches showFavorites,
                    // which then changes nothing.
                    showFavorites()
                }
            }
        } else if (url.startsWith("https://api.charity.example/api/AuthApi/GetSuggestedNgoList")) {
            response?.apply {
                val jsonArray = optJSONArray("data")
                jsonArray?.apply {
                    for (i in 0 until this.length()) {
                        val object1: SuggestedNGOModel = gson.fromJson(
                            this[i].toString(),
                            SuggestedNGOModel::class.java
                        )
                        suggestedList.add(object1)
                    }
                    showSuggested()
                }
            }
        } else if (url.startsWith("https://api.charity.example/api/AuthApi/DeleteSuggestedNgoList")) {
            response?.apply {
                // getString throws JSONException when the reply has no message, and requireContext
                // throws if the fragment is already detached.
                Toast.makeText(requireContext(), this.getString("message"), Toast.LENGTH_SHORT).show()
            }
        } else if (url.startsWith("https://api.charity.example/api/AuthApi/DeleteFavoriteNgoList")) {

        }
    }

    override fun onError(message: String, url: String) {

    }

    /**
     * Both list requests are GETs with userId appended as a query parameter. Both delete requests
     * post a one-element array built from the userId, ngoName and ngoId held at call time, so
     * those fields must be set before callApi. Any other URL, or a null apiInterface, yields no
     * call.
     */
    override fun createCall(url: String, apiInterface: APIInterface?): Call<String>? {
        apiInterface?.apply {
            if (url.startsWith("https://api.charity.example/api/AuthApi/GetFavoriteNgoList") || url.startsWith("https://api.charity.example/api/AuthApi/GetSuggestedNgoList")) {
                // For userId 42 this requests .../GetFavoriteNgoList?userId=42; with no session
                // the query ends in an empty userId=.
                return getData("$url?userId=$userId")
            } else if (url.startsWith("https://api.charity.example/api/AuthApi/DeleteSuggestedNgoList")) {
                val object1 = FavoriteNGOModel(userId, ngoName, ngoId)
                return postJSONArray(url, arrayListOf(object1))
            } else if (url.startsWith("https://api.charity.example/api/AuthApi/DeleteFavoriteNgoList")) {
                val object1 = FavoriteNGOModel(userId, ngoName, ngoId)
                return postJSONArray(url, arrayListOf(object1))
            } else {
                return null
            }
        }
        return null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_option, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Expects a SuggestedNGOModel; any other type throws ClassCastException. Missing id or name
     * become empty strings before the delete request reads them.
     */
    override fun onObjectSelected(data: Any) {
        val suggestedNGOModel = data as SuggestedNGOModel
        ngoId = suggestedNGOModel.ngoId ?: ""
        ngoName = suggestedNGOModel.ngoName ?: ""
        // Only a toast follows this delete; the lists stay as they were until the next resume.
        networkCall.callApi("https://api.charity.example/api/AuthApi/DeleteSuggestedNgoList", true)
    }

    override fun onResume() {
        super.onResume()
        // requestData runs before the title is set and needs the view, which exists by onResume.
        requestData()
        if (activity is RedeemNudgesActivity) {
            (activity as RedeemNudgesActivity).setToolbarTitle(getString(R.string.search_organizations))
        }
    }

    /**
     * The lists are not refetched after a delete here; requestData only runs from onResume.
     */
    override fun onFavoriteNgoSelected(data: FavoriteNGOModel) {
        ngoId = data.ngoId ?: ""
        ngoName = data.ngoName ?: ""
        networkCall.callApi("https://api.charity.example/api/AuthApi/DeleteFavoriteNgoList", false)
    }
}
