/*
 * Shows the signed-in user's dashboard. Each time the fragment resumes, it requests the user's
 * details, wires the tiles to NavigationViewModel navigation and sets the title and status bar.
 * NetworkCall asks createCall for a POST body built from the userId stored in UserSession, then
 * hands the reply to onSuccess. onSuccess parses the "data" object into UserDetailModel, stores it
 * in UserSession, and fills in the nudge count, rank coin and label, and the name. Views come
 * through viewCache, which findCachedViewById fills as views are requested and onDestroyView
 * empties. viewModel is created in onCreateView, so it exists before initViews uses it in
 * onResume.
 */
package com.pelroVel.bekind.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pelroVel.bekind.R
import com.pelroVel.bekind.ResourceIds
import com.pelroVel.bekind.binding.ParentProfileBinding
import com.pelroVel.bekind.model.UserDetailModel
import com.pelroVel.bekind.network.APIInterface
import com.pelroVel.bekind.network.NetworkCall
import com.pelroVel.bekind.utils.CircleImageView
import com.pelroVel.bekind.utils.Helper
import com.pelroVel.bekind.utils.UserSession
import com.pelroVel.bekind.viewmodel.NavigationViewModel
import org.json.JSONObject
import retrofit2.Call
import java.util.Locale

class DashboardFragment : Fragment(), NetworkCall.CallBackInterface {

    private lateinit var viewModel: NavigationViewModel
    /**
     * Holds the views already found by id in the current view. It must be emptied when that view
     * is destroyed, or it would keep views from a dead layout.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    companion object {
        fun create(): DashboardFragment {
            return DashboardFragment()
        }
    }

    private fun initViews() {
        Helper.setBaseAppState(false)
        // This runs on every resume, so coming back to the dashboard fetches the details again.
        // NetworkCall takes its request body from createCall and reports back through onSuccess or
        // onError.
        NetworkCall(this, activity!!).callApi("https://api.app.example/api/AuthApi/GetUserDetail", true)
        (findCachedViewById(ResourceIds.tvTitle) as TextView).text = getString(R.string.dashboard)

        Helper.setStatusBarColor(requireActivity(), R.color.colorStartGradient)
        // Only a HomeActivity host has its toolbar title cleared. The dashboard title is shown in
        // tvTitle instead.
        if (activity is HomeActivity)
            (activity as HomeActivity).setToolbarTitle("")

        (findCachedViewById(ResourceIds.rlTransactions) as RelativeLayout).setOnClickListener {
            viewModel.openTransactions(requireActivity())
        }
        (findCachedViewById(ResourceIds.rlBuyNudges) as RelativeLayout).setOnClickListener {
            viewModel.openBuyNudges(requireActivity())
        }
        (findCachedViewById(ResourceIds.rlRedeemNudges) as RelativeLayout).setOnClickListener {
            // The redeem and request tiles open the same flow, told apart only by the tag string
            // passed here.
            viewModel.openRedeemNudges(requireActivity(), "redeem_nudges_fragment")
        }
        (findCachedViewById(ResourceIds.rlRequestNudges) as RelativeLayout).setOnClickListener {
            viewModel.openRedeemNudges(requireActivity(), "request_nudges_fragment")
        }
        (findCachedViewById(ResourceIds.rlPending) as RelativeLayout).setOnClickListener {
            if (activity is HomeActivity)
                (activity as HomeActivity).showHomeWithPending()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cast requires that the binding generated for fragment_dashboard is a
        // ParentProfileBinding. Any other class throws ClassCastException.
        val binding: ParentProfileBinding =
            DataBindingUtil.inflate<ViewDataBinding>(
                inflater,
                R.layout.fragment_dashboard,
                container,
                false
            ) as ParentProfileBinding
        viewModel = NavigationViewModel()
        binding.viewModel = viewModel
        // With a lifecycle owner set, bound LiveData values update the layout while this fragment
        // is active.
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The next view that is created fills the cache again from its own hierarchy.
        clearFindViewByIdCache()
    }

    fun clearFindViewByIdCache() {
        viewCache.clear()
    }

    // Looks a view up once and keeps it until the view is destroyed
    fun findCachedViewById(id: Int): View? {
        var foundView = viewCache[id]
        if (foundView == null) {
            // When there is no root view, or it has no view with this id, null is returned and
            // nothing is cached, so a later call searches again.
            foundView = view?.findViewById(id) ?: return null
            viewCache[id] = foundView
        }
        return foundView
    }

    override fun onResume() {
        super.onResume()
        // Because initViews runs on every resume rather than once, the listeners are set again
        // each time and the detail request repeats.
        initViews()
    }

    override fun onSuccess(jsonObject: JSONObject?, url: String?) {
        val gson = Gson()
        if (url.equals("https://api.app.example/api/AuthApi/GetUserDetail")) {
            if (jsonObject != null) {
                // The user fields sit under "data". If that key is missing, nothing is updated and
                // no error is shown.
                var userDetail = jsonObject.optJSONObject("data")
                if (userDetail != null){
                    val userDetailRes = gson.fromJson(userDetail.toString(), UserDetailModel::class.java)
                    // The detail is stored before the views are filled, so the next createCall
                    // reads its userId from this stored detail.
                    UserSession.getInstance()?.saveUserDetail(userDetailRes)

                    // The reply can arrive after the view is gone. The nullable casts then skip
                    // each update instead of throwing.
                    val tvNudges = findCachedViewById(ResourceIds.tvNudgesCount) as TextView?
                    if (tvNudges != null){
                        tvNudges.text =
                            UserSession.getInstance()?.userDetail?.availableNudgesCount.toString()
                    }
                    // The count is stored under "user_nudges" even when the text view is absent.
                    UserSession.getInstance()
                        ?.setIntValue("user_nudges", userDetailRes.availableNudgesCount)

                    val circleImage = findCachedViewById(ResourceIds.ivRankCoin) as CircleImageView?
                    if (circleImage != null){
                        val tvLevel = findCachedViewById(ResourceIds.tvMemberLevel) as TextView?
                        when (userDetailRes.rank) {
                            0 -> {
                                tvLevel?.text = getString(R.string.bronze_member)
                                Glide.with(requireContext()).load(R.drawable.bronze_coin).into(
                                    circleImage
                                )
                            }
                            1 -> {
                                Glide.with(requireContext()).load(R.drawable.silver_coin).into(
                                    circleImage
                                )
                                tvLevel?.text = getString(R.string.silver_member)
                            }
                            2 -> {
                                Glide.with(requireContext()).load(R.drawable.gold_coin).into(
                                    circleImage
                                )
                                tvLevel?.text = getString(R.string.gold_member)
                            }
                        }
                    }
                    (findCachedViewById(ResourceIds.tvFullName) as TextView?)?.text = userDetailRes.fullName.capitalize(
                        Locale.ROOT)
                }
            } else {
                // A null reply is treated as an error with no message.
                onError(null, url)
            }
        }
    }

    override fun createCall(url: String?, apiInterface: APIInterface?): Call<String>? {
        val params = JsonObject()
        if (url.equals("https://api.app.example/api/AuthApi/GetUserDetail")) {
            // The body is {"userId": …} taken from the stored detail, so a user detail must
            // already be in UserSession, otherwise !! throws.
            val user = UserSession.getInstance()!!.userDetail
            params.addProperty("userId", user!!.userId)
            return apiInterface?.postRawData(url, params)
        }
        // Any other url gets no call.
        return null
    }

    override fun onError(message: String?, url: String?) {
        Helper.showErrorToast(activity!!, message.toString())
    }
}
