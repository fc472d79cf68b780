/*
 * Collects an email address, asks the server for a password reset, then moves on to the reset
 * screen. The submit handler checks the trimmed text against Patterns.EMAIL_ADDRESS. On a match,
 * it stores the address in Helper.sessionId and starts a NetworkCall, which gets its body from
 * createCall and answers through onSuccess or onError. On a reply, the server's message is shown,
 * and under OnBoardingActivity a ResetPasswordFragment replaces this screen. Views are looked up
 * through a per-view cache that onDestroyView clears.
 */
package com.pelroVel.bekind.view

import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import com.pelroVel.bekind.R
import com.pelroVel.bekind.ResourceIds
import com.pelroVel.bekind.network.APIInterface
import com.pelroVel.bekind.network.NetworkCall
import com.pelroVel.bekind.utils.Helper
import org.json.JSONObject
import retrofit2.Call

class ForgotPasswordFragment : Fragment(), NetworkCall.CallBackInterface {

    /**
     * Views already found by id in the current view, kept until onDestroyView clears them.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    companion object {
        fun create(): ForgotPasswordFragment {
            return ForgotPasswordFragment()
        }
    }

    private fun initViews() {
        (findCachedViewById(ResourceIds.btnSubmit) as Button).setOnClickListener {
            val email = (findCachedViewById(ResourceIds.etEmail) as EditText).text.toString().trim()
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Helper.sessionId = email
                // createCall reads etEmail again rather than using email, so the body matches the
                // checked text only while the field is unchanged.
                NetworkCall(this, activity!!).callApi(
                    "https://api.app.example/api/AuthApi/ForgotPassword", true
                )
            } else {
                Helper.showErrorToast(activity!!, getString(R.string.valid_email))
            }
        }
        (findCachedViewById(ResourceIds.ivBack) as ImageView).setOnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A plain inflate with no data binding, so views are reached only through
        // findCachedViewById.
        return inflater.inflate(R.layout.fragment_forgot_password, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearFindViewByIdCache()
    }

    fun clearFindViewByIdCache() {
        viewCache.clear()
    }

    // Looks a view up once and keeps it until the view is destroyed
    fun findCachedViewById(id: Int): View? {
        var foundView = viewCache[id]
        if (foundView == null) {
            // A missing root or id returns null without caching, so the lookup is tried again next
            // time.
            foundView = view?.findViewById(id) ?: return null
            viewCache[id] = foundView
        }
        return foundView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listeners are set once for each view created, after the layout exists, so the
        // lookups in initViews find their views.
        initViews()
    }

    override fun onSuccess(response: JSONObject?, url: String?) {
        if (url.equals("https://api.app.example/api/AuthApi/ForgotPassword")) {
            if (response != null) {
                // The server's message is shown in the error toast style even on success.
                Helper.showErrorToast(activity!!, response.optString("message"))
                if (activity is OnBoardingActivity)
                    (activity as OnBoardingActivity).replaceFragment(ResetPasswordFragment.newInstance(), true)
            } else {
                // A null reply is reported as an error with no message.
                onError(null, url)
            }
        }
    }

    override fun createCall(url: String?, apiInterface: APIInterface?): Call<String>? {
        val params = JsonObject()
        if (url.equals("https://api.app.example/api/AuthApi/ForgotPassword")) {
            // The body is {"emailAddress": trimmed field text}.
            params.addProperty(
                "emailAddress",
                (findCachedViewById(ResourceIds.etEmail) as EditText).text.toString().trim()
            )
            return apiInterface?.postRawData(url, params)
        }
        // Any other url gets no call.
        return null
    }

    override fun onError(message: String?, url: String?) {
        Helper.showErrorToast(activity!!, message.toString())
    }
}
