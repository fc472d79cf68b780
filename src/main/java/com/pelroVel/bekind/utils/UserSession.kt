/*
 * One process-wide instance, made by create and returned by getInstance, which is null until
 * create runs. Each write goes through apply, so later reads see it at once while it reaches disk
 * in the background.
 */
package com.pelroVel.bekind.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelroVel.bekind.model.OrganizationModel
import com.pelroVel.bekind.model.UserDetailModel

/**
 * The signed-in user's session, kept in one SharedPreferences file: the user detail and plain
 * values under their keys. A missing string reads as "".
 */
class UserSession private constructor(context: Context) {
    private val preferences = context.getSharedPreferences("user_session", Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * Parsed from JSON on every read, and null when nothing was ever saved.
     */
    val userDetail: UserDetailModel?
        get() = preferences.getString("user_detail", null)?.let { gson.fromJson(it, UserDetailModel::class.java) }

    fun saveUserDetail(model: UserDetailModel?) {
        // A null model is stored as Gson's "null" text, which reads back as null.
        preferences.edit().putString("user_detail", gson.toJson(model)).apply()
    }

    fun getString(key: String): String = preferences.getString(key, null) ?: ""

    /**
     * A null value removes the key, so getString then returns "".
     */
    fun putString(key: String, value: String?) {
        preferences.edit().putString(key, value).apply()
    }

    /**
     * A missing key reads as 0.
     */
    fun getIntValue(key: String): Int = preferences.getInt(key, 0)

    fun setIntValue(key: String, value: Int) {
        preferences.edit().putInt(key, value).apply()
    }

    fun getList(key: String): ArrayList<OrganizationModel>? =
        preferences.getString(key, null)?.let { gson.fromJson(it, object : TypeToken<ArrayList<OrganizationModel>>() {}.type) }

    fun putList(key: String, list: ArrayList<OrganizationModel>?) {
        preferences.edit().putString(key, gson.toJson(list)).apply()
    }

    fun setUserName(name: String?) = putString("user_name", name)

    fun clear() {
        preferences.edit().clear().apply()
    }

    companion object {
        private var session: UserSession? = null

        fun create(context: Context) {
            // Each call replaces the instance.
            session = UserSession(context)
        }

        fun getInstance(): UserSession? = session
    }
}
