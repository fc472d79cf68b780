/*
 * Static helpers that Java can call through @JvmStatic. show and hide do nothing for a null view,
 * and hide uses GONE, so the view also gives up its layout space. getLocalDate uses Locale.US, so
 * its digits stay Western whatever the device language.
 */
package com.pelroVel.bekind.utils

import android.content.Context
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ViewUtils {
    @JvmStatic
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View?) {
        view?.visibility = View.GONE
    }

    @JvmStatic
    fun hideKeyboard(view: View) {
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the view's window token, so the keyboard closes only for the window the view is
        // attached to.
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * matches needs the whole string to fit the pattern, so surrounding spaces fail.
     */
    @JvmStatic
    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /** Today on the device, the day the daily limit counts against. */
    @JvmStatic
    fun getLocalDate(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /** A server date (yyyy-MM-ddTHH:mm:ss, UTC) in local time, as Helper.formatDate shows it. */
    @JvmStatic
    fun toDisplayDate(date: String): String = Helper.formatDate(date)
}
