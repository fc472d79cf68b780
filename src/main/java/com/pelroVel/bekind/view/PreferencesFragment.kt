/*
 * Shows and edits a user's giving preferences: a single-transaction limit, a daily limit, a people
 * limit, two gesture switches, a notification email and a list of favorite organizations. On view
 * creation it builds a NetworkCall and asks for the user detail. That response fills the form,
 * saves the detail to UserSession and then fetches the favorites into the shared Helper.favorites
 * list. NetworkCall calls back into createCall to build each request, and into onSuccess or
 * onError with the result, each one told apart by which endpoint URL the request string contains.
 * Limit fields change through popup menus or a LimitInputDialog whose answer comes back through
 * onStringPair, and every change ends in savePreferences, which posts the whole form.
 */
package com.pelroVel.bekind.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pelroVel.bekind.R
import com.pelroVel.bekind.callbacks.ActionListener
import com.pelroVel.bekind.callbacks.FavoriteNgoListener
import com.pelroVel.bekind.callbacks.TwoStringListener
import com.pelroVel.bekind.model.FavoriteNGOModel
import com.pelroVel.bekind.model.UserDetailModel
import com.pelroVel.bekind.network.APIInterface
import com.pelroVel.bekind.network.NetworkCall
import com.pelroVel.bekind.utils.Helper
import com.pelroVel.bekind.utils.LimitInputDialog
import com.pelroVel.bekind.utils.PasswordDialog
import com.pelroVel.bekind.utils.UserSession
import com.pelroVel.bekind.utils.ViewUtils
import com.pelroVel.bekind.view.adapter.OrganizationAdapter
import kotlinx.android.synthetic.main.fragment_preference.*
import org.json.JSONObject
import retrofit2.Call
import java.util.ArrayList

/**
 * Acts as its own NetworkCall callback, as the TwoStringListener that receives LimitInputDialog
 * answers, and as the listener for favorite taps and the onAction refresh.
 */
class PreferencesFragment : Fragment(), NetworkCall.CallBackInterface, TwoStringListener,
    ActionListener, FavoriteNgoListener {

    private var isPeopleLimit: Boolean = false
    private var isDailyLimit: Boolean = false
    private var userId: String = ""
    /**
     * Starts true, but initViews sets it to false, so each limit menu first opens a
     * PasswordDialog; setVerified is the only code here that sets it back to true.
     */
    private var verified: Boolean = true
    private var userEmail: String = ""
    /**
     * Assigned near the end of initViews; any callApi made before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var networkCall: NetworkCall

    companion object {
        private const val GET_USER_DETAIL_URL =
            "https://api.donations.example/api/AuthApi/GetUserDetail"
        private const val GET_FAVORITE_NGO_LIST_URL =
            "https://api.donations.example/api/AuthApi/GetFavoriteNgoList"
        private const val UPDATE_USER_PREFERENCE_SETTING_URL =
            "https://api.donations.example/api/AuthApi/UpdateUserPreferenceSetting"
        private const val DELETE_FAVORITE_NGO_LIST_URL =
            "https://api.donations.example/api/AuthApi/DeleteFavoriteNgoList"

        fun create(): PreferencesFragment = PreferencesFragment()
    }

    /**
     * Starts RedeemNudgesActivity with a "fragment_type" extra naming the screen to show;
     * requireContext throws if the fragment is detached.
     */
    private fun openFragmentActivity(fragmentType: String) {
        val intent = Intent(activity, RedeemNudgesActivity::class.java)
        intent.putExtra("fragment_type", fragmentType)
        requireContext().startActivity(intent)
    }

    /**
     * Hold the organization last tapped in the favorites list; createCall reads them to build the
     * delete request.
     */
    private var ngoId = ""
    private var ngoName = ""

    /**
     * Type tags passed to LimitInputDialog and matched again in onStringPair: index 0 is the
     * single-transaction field, 1 the daily field and 2 the people field.
     */
    private val limitTypes = arrayOf("single", "daily", "people")

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_preference, container, false)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Clears the base app state flag and reloads the favorites, which ends in refreshFavoriteList
     * through onSuccess or onError.
     */
    override fun onAction() {
        Helper.setBaseAppState(false)
        networkCall.callApi(
            GET_FAVORITE_NGO_LIST_URL,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onResume() {
        super.onResume()

        // The title is set only when the host is HomeActivity; under any other activity it is left
        // unchanged.
        if (activity is HomeActivity) {
            val homeActivity = activity as HomeActivity
            homeActivity.setToolbarTitle(getString(R.string.preferences))
        }
    }

    /**
     * Builds the request that NetworkCall sends for url. Every branch starts from a JSON body
     * holding the session user's userId, and the !! on userDetail throws if the session has no
     * user. An unmatched URL or a null apiInterface yields null.
     */
    override fun createCall(
        url: String,
        apiInterface: APIInterface?
    ): Call<String?>? {
        val params = JsonObject()
        val model = UserSession.getInstance()!!.userDetail!!
        params.addProperty("userId", model.userId)
        if (url.contains(GET_USER_DETAIL_URL)) {
            return apiInterface?.postRawData(url, params)
        } else if (url.contains(GET_FAVORITE_NGO_LIST_URL)) {
            // The list is fetched by GET, so userId travels in the query string and params is not
            // sent.
            return apiInterface?.getData(url + "?userId=" + UserSession.getInstance()!!.userDetail!!.userId)
        } else if (url.contains(UPDATE_USER_PREFERENCE_SETTING_URL)) {
            // toInt() throws NumberFormatException on empty or non-numeric text, so the daily and
            // single fields must hold digits before this request is built. An empty people field
            // (no limit reported) is sent as 0.
            params.addProperty(
                "dailyLimit",
                dailyLimitTv.text.toString().trim().toInt()
            )
            params.addProperty(
                "singleTransactionLimit",
                singleLimitTv.text.toString().trim().toInt()
            )
            params.addProperty("shakePhoneGesture", shakePhoneSwitch.isChecked)
            // The draw-circle gesture is always sent as false, because the form has no control for
            // it.
            params.addProperty("drawCircleGesture", false)
            params.addProperty("defaultGesture", defaultGestureSwitch.isChecked)
            // For example, "12" sends 12, while "" or "abc" sends 0 instead of throwing.
            params.addProperty("UserNudgeLimit", etPeopleLimit.text.toString().trim().toIntOrNull() ?: 0)
            // Holds the email last loaded from the server or read when Save was pressed, which may
            // differ from what emailEt shows now.
            params.addProperty("UserEmail", userEmail)
            return apiInterface?.postRawData(url, params)

        } else if (url.contains(DELETE_FAVORITE_NGO_LIST_URL)) {
            // The delete endpoint takes an array, so it gets one entry built from the current
            // userId and the tapped organization.
            val listData: ArrayList<FavoriteNGOModel> = ArrayList()
            val ngoModel = FavoriteNGOModel(userId, ngoName, ngoId)
            listData.add(ngoModel)
            return apiInterface?.postJSONArray(url, listData)
        }
        return null
    }

    /**
     * Routes a successful response by URL. Most branches reach views through ?., so a response
     * that arrives after the view is gone leaves them alone.
     */
    override fun onSuccess(
        response: JSONObject?,
        url: String
    ) {
        val g = Gson()
        if (url.contains(GET_USER_DETAIL_URL)) {

            if (response != null) {
                val resultJSON = response.optJSONObject("data")
                //data is available to consume
                resultJSON?.let {
                    // Gson maps the "data" object onto UserDetailModel. A response without "data"
                    // skips filling the form, but the favorites are still requested below.
                    val modelObject: UserDetailModel = g.fromJson(
                        it.toString(),
                        UserDetailModel::class.java
                    )
                    modelObject.let { itModal ->
                        defaultGestureSwitch?.isChecked = itModal.defaultGesture
                        shakePhoneSwitch?.isChecked = itModal.shakePhoneGesture
                        singleLimitTv?.setText(itModal.singleTransactionLimit.toString())
                        dailyLimitTv?.setText(itModal.dailyLimit.toString())
                        emailEt?.setText(itModal.userEmail)
                        // A people limit of "0" or "" means none is set, and then the field and
                        // the stored "people_limit" keep what they held: "10" is shown and saved,
                        // "0" is not.
                        if (itModal.userNudgeLimit != "0" && itModal.userNudgeLimit.isNotEmpty()) {
                            etPeopleLimit?.setText(itModal.userNudgeLimit)
                            UserSession.getInstance()
                                ?.putString("people_limit", itModal.userNudgeLimit)
                        }
                        // createCall reads this saved detail for userId, and the update branch
                        // later edits it.
                        UserSession.getInstance()?.saveUserDetail(itModal)
                        UserSession.getInstance()?.putString("notify_email", itModal.userEmail)
                        userEmail = itModal.userEmail
                    }
                }
            } else {
                onError(response as String?, url)
            }
            // Chaining the favorites request here makes it start only after the user detail call
            // has answered, whether or not its body was usable.
            networkCall.callApi(
                GET_FAVORITE_NGO_LIST_URL,
                true
            )
        } else if (url.contains(UPDATE_USER_PREFERENCE_SETTING_URL)) {

            if (response != null) {

                // The session copy is patched from the form values just sent rather than re-read
                // from the server; toInt throws if a field was emptied in the meantime.
                var userObject = UserSession.getInstance()?.userDetail

                userObject?.dailyLimit = dailyLimitTv.text.toString().trim().toInt()
                userObject?.singleTransactionLimit =
                    singleLimitTv.text.toString().trim().toInt()
                userObject?.shakePhoneGesture = shakePhoneSwitch.isChecked
                userObject?.defaultGesture = defaultGestureSwitch.isChecked

                UserSession.getInstance()?.saveUserDetail(userObject)

                // Shows the server's "message" through the error toast helper; getString throws
                // JSONException if the key is absent.
                Helper.showErrorToast(activity as Context, response.getString("message"))
            } else {
                onError(response as String?, url)
            }
        } else if (url.contains(GET_FAVORITE_NGO_LIST_URL)) {
            if (response != null) {
                // Helper.favorites is shared, so it is cleared before refilling; otherwise
                // repeated loads would list each entry more than once.
                Helper.favorites.clear()
                val data = response.optJSONArray("data")

                data?.let { it ->

                    val length = it.length()

                    for (i in 0 until length) {

                        val item = it.get(i)

                        val model = g.fromJson(
                            item.toString(),
                            FavoriteNGOModel::class.java
                        )
                        Helper.favorites.add(model)
                    }
                    // Reached only when "data" is an array; without one, the list on screen is not
                    // redrawn.
                    refreshFavoriteList()
                }


            }
        } else if (url.contains(DELETE_FAVORITE_NGO_LIST_URL) && Helper.favorites.size == 0) {
            // After a delete this branch only shows the empty-state text, and only when
            // Helper.favorites is already empty; it does not change the list.
            noFavoritesTv?.let {
                ViewUtils.show(it)
            }
        }

    }

    /**
     * Lets the host mark the user as verified, so the limit menus skip the password prompt until
     * initViews runs again.
     */
    fun setVerified(verified: Boolean) {
        this.verified = verified
    }

    /**
     * Shows preset single-transaction amounts anchored to l. The daily and people fields must both
     * be filled first, so that the update sent after a pick has every value; a toast reports the
     * first missing one, daily before people.
     */
    private fun showSingleLimitMenu(l: EditText) {
        isDailyLimit = false
        if (!verified) {
            val dialog = PasswordDialog(
                activity,
                6, this, l
            )
            dialog.showMessage(getString(R.string.need_verification))
        } else {
            val daily: String = dailyLimitTv.text.toString().trim()
            val ppl: String = etPeopleLimit.text.toString().trim()
            if (daily.isEmpty()) {

                Toast.makeText(
                    requireContext(),
                    getString(R.string.daily_limit_error),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (ppl.isEmpty()) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.people_limit_error),
                    Toast.LENGTH_SHORT
                ).show()
            } else {

                // Context of the activity
                // the anchor view
                val popup = PopupMenu(requireActivity(), l)

                // Menu order: the free-entry item, then 1, 5, 10, 15, 20, 25, 50, 75, 100, 200 and
                // 300.
                popup.menu.add(getString(R.string.enter_value))
                popup.menu.add("1")
                for (i in 5..25 step 5) {
                    if (i % 5 == 0)
                        popup.menu.add("" + i)
                }
                popup.menu.add("50")
                popup.menu.add("75")
                popup.menu.add("100")
                popup.menu.add("200")
                popup.menu.add("300")


                popup.show()

                // registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener { item ->


                    if (item.title?.equals(getString(R.string.enter_value))!!) {
                        // Picking the localized "enter value" item opens this dialog tagged
                        // "single", and its answer returns through onStringPair; any other item is
                        // a number written straight into l and saved.
                        val field = LimitInputDialog(
                            requireContext(),
                            limitTypes[0],
                            this
                        )
                        field.show(
                            getString(R.string.set_single_transfer_limit),
                            getString(R.string.enter_single_transfer_limit)
                        )


                    } else {
                        l.setText(item.title.toString())
                        savePreferences()
                    }

                    true
                }
            }
        }
    }


    /**
     * Same flow as the single menu, but it needs the single field and then the people field filled
     * before offering the daily presets.
     */
    private fun showDailyLimitMenu(l: EditText) {
        isDailyLimit = true
        isPeopleLimit = false
        if (!verified) {
            val dialog = PasswordDialog(
                activity,
                6, this, l
            )
            dialog.showMessage(getString(R.string.need_verification))
        } else {
            val daily: String = etPeopleLimit.text.toString().trim()
            val ppl: String = singleLimitTv.text.toString().trim()
            if (ppl.isEmpty()) {


                Toast.makeText(
                    requireContext(),
                    getString(R.string.single_limit_error),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (daily.isEmpty()) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.people_limit_error),
                    Toast.LENGTH_SHORT
                ).show()
            } else {


                val popup = PopupMenu(requireActivity(), l)

                popup.menu.add(getString(R.string.enter_value))
                // Steps of 20 from 30 give 30, 50, 70 and 90, followed by 100, 120, 200, 300 and
                // 1000 below.
                for (i in 30..90 step 20) {
                    popup.menu.add("" + i)
                }

                popup.menu.add("100")
                popup.menu.add("120")
                popup.menu.add("200")
                popup.menu.add("300")
                popup.menu.add("1000")


                popup.show()

                popup.setOnMenuItemClickListener { item ->


                    if (item.title?.equals(getString(R.string.enter_value))!!) {
                        val field = LimitInputDialog(
                            requireContext(),
                            limitTypes[1],
                            this
                        )
                        field.show(
                            getString(R.string.set_daily_transfer_limit),
                            getString(R.string.enter_daily_transfer_limit)
                        )

                    } else {

                        l.setText(item.title.toString())

                        savePreferences()
                    }


                    true
                }
            }
        }
    }

    /**
     * Same flow for the people limit: the daily field and then the single field must be filled,
     * the keyboard is hidden, and the presets are 5, 10, 15, 20 and 25.
     */
    private fun showPeopleLimitMenu(l: EditText) {
        isPeopleLimit = true
        if (!verified) {
            val dialog = PasswordDialog(
                activity,
                6, this, l
            )
            dialog.showMessage(getString(R.string.need_verification))
        } else {
            val people: String = dailyLimitTv.text.toString().trim()
            val value: String = singleLimitTv.text.toString().trim()
            if (people.isEmpty()) {

                Toast.makeText(
                    requireContext(),
                    getString(R.string.daily_limit_error),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (value.isEmpty()) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.single_limit_error),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                ViewUtils.hideKeyboard(l)

                // Context of the activity
                // the anchor view
                val popup = PopupMenu(requireActivity(), l)

                popup.menu.add(getString(R.string.enter_value))
                for (i in 1..5) {
                    popup.menu.add("${i * 5}")
                }
                popup.show()

                popup.setOnMenuItemClickListener { item ->


                    if (item.title?.equals(getString(R.string.enter_value))!!) {
                        val field = LimitInputDialog(
                            requireContext(),
                            limitTypes[2],
                            this
                        )
                        field.show(
                            getString(R.string.set_people_limit),
                            getString(R.string.enter_people_limit)
                        )


                    } else {


                        l.setText(item.title.toString())

                        // A preset is also kept in the session as "people_limit", just as
                        // onStringPair does for a typed value.
                        UserSession.getInstance()?.putString("people_limit", item.title.toString())

                        savePreferences()
                    }


                    true
                }
            }
        }
    }

    /**
     * A failed favorites load clears the shared list so the empty-state text appears. The message
     * is toasted unless it is null or the literal text "null", and any exception from the toast,
     * such as requireContext on a detached fragment, is swallowed.
     */
    override fun onError(message: String?, url: String) {
        if (url.contains(GET_FAVORITE_NGO_LIST_URL)) {
            Helper.favorites.clear()
            refreshFavoriteList()
        }

        if (message != null && message != "null") {
            try {
                Helper.showErrorToast(requireContext(), message)
            } catch (ex: Exception) {

            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Keeps the last daily limit in Helper.defaultLimit, which initViews uses to fill
        // dailyLimitTv when the view is rebuilt.
        val finalValue = dailyLimitTv.text.toString().trim()
        // Skipped when the field is empty; non-numeric text would make toInt throw here.
        if (finalValue.isNotEmpty()) {
            Helper.defaultLimit = dailyLimitTv.text.toString().trim().toInt()
        }
    }

    /**
     * Stores the tapped organization for createCall and sends the delete; the entry is not removed
     * from Helper.favorites here.
     */
    override fun onFavoriteNgoSelected(data: FavoriteNGOModel) {
        ngoId = data.ngoId
        ngoName = data.ngoName
        networkCall.callApi(
            DELETE_FAVORITE_NGO_LIST_URL,
            false
        )
    }

    /**
     * Shows either the list or the empty-state text, based on Helper.favorites. Each call sets a
     * new OrganizationAdapter over that shared list, with this as its tap listener.
     */
    private fun refreshFavoriteList() {
        if (Helper.favorites.size > 0) {
            noFavoritesTv?.let {
                ViewUtils.hide(it)
            }
            favoriteRCView?.let {
                ViewUtils.show(
                    it
                )
            }
            favoriteRCView?.adapter =
                OrganizationAdapter(
                    Helper.favorites,
                    null, this
                )
        } else {
            favoriteRCView?.let {
                ViewUtils.hide(
                    it
                )
            }
            noFavoritesTv?.let {
                ViewUtils.show(it)
            }
        }
    }

    /**
     * Posts the whole form rather than just the changed field, so every caller depends on
     * createCall finding numbers in the daily and single fields. The three limit fields are made
     * non-focusable before the request goes out.
     */
    private fun savePreferences() {
        etPeopleLimit.isFocusable = false
        singleLimitTv.isFocusable = false
        dailyLimitTv.isFocusable = false

        networkCall.callApi(
            UPDATE_USER_PREFERENCE_SETTING_URL,
            true
        )
    }

    /**
     * Writes a LimitInputDialog answer into the field that matches its type tag. savePreferences
     * runs for any tag, even one that matches none of the three.
     */
    override fun onStringPair(type: String, text: String) {
        if (type == limitTypes[0]) {
            singleLimitTv.setText(text)
        } else if (type == limitTypes[1]) {
            dailyLimitTv.setText(text)
        } else if (type == limitTypes[2]) {
            etPeopleLimit.setText(text)
            UserSession.getInstance()?.putString("people_limit", text)
        }

        savePreferences()
    }

    /**
     * Wires the form and starts loading. The limit fields get default values from Helper before
     * listeners are attached, and networkCall is created just before the user detail request,
     * which comes last.
     */
    private fun initViews() {
        userId = UserSession.getInstance()?.userDetail?.userId ?: ""
        versionTv.text = "1.1.1 (48)"
        HomeActivity.companion.register(this)
        searchOrganisationTv?.setOnClickListener {
            openFragmentActivity("search_organisation_fragment")
        }

        notificationTv?.setOnClickListener {
            openFragmentActivity("notification_fragment")

        }
        // Every fresh view starts unverified, whatever setVerified set before.
        verified = false
        // Helper.defaultRadius fills the single-transaction field, and Helper.defaultLimit, kept
        // by onPause, fills the daily field, until the user detail response overwrites both.
        singleLimitTv.setText(Helper.defaultRadius.toString())
        dailyLimitTv.setText(Helper.defaultLimit.toString())
        singleLimitTv.setOnClickListener {
            showSingleLimitMenu(singleLimitTv)
        }

        dailyLimitTv.setOnClickListener {
            showDailyLimitMenu(dailyLimitTv)
        }

        // Each switch tap posts the full form at once.
        defaultGestureSwitch.setOnClickListener {
            savePreferences()
        }

        shakePhoneSwitch.setOnClickListener {
            savePreferences()
        }

        etPeopleLimit.setOnClickListener {
            showPeopleLimitMenu(etPeopleLimit)
        }

        // Checks in order: a non-empty email must be valid, then the daily, single and people
        // fields must be filled. The first failure is toasted and nothing is sent; an empty email
        // passes.
        saveTv.setOnClickListener {
            //save Value
            val daily: String = dailyLimitTv.text.toString().trim()
            val ppl: String = singleLimitTv.text.toString().trim()
            val value: String = etPeopleLimit.text.toString().trim()
            userEmail = emailEt.text.toString()


            if (userEmail.isNotEmpty() && !ViewUtils.isValidEmail(userEmail)) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.valid_email),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (daily.isEmpty()) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.daily_limit_error),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (ppl.isEmpty()) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.single_limit_error),
                    Toast.LENGTH_SHORT
                ).show()
            } else if (value.isEmpty()) {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.people_limit_error),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                savePreferences()
            }
        }
        // The !! throws if the fragment has no activity at this point.
        networkCall = activity?.let { NetworkCall(this, it) }!!

        networkCall.callApi(
            GET_USER_DETAIL_URL,
            true
        )
    }

}
