/*
 * Holds one user's account record in the form Gson reads from or writes to JSON, with each
 * property bound to a JSON key through its SerializedName annotation. It covers identity and login
 * data, spending limits, gesture switches, file upload data and nudge counts.
 */
package com.pelroVel.bekind.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from stripping or renaming members that Gson finds by reflection, and
 * the explicit serialized names keep the JSON keys fixed even if a property is renamed.
 */
@Keep
data class UserDetailModel(
    @SerializedName("userId")
    var userId: String,
    @SerializedName("username")
    var username: String,
    @SerializedName("token")
    var token: String,
    @SerializedName("fullName")
    var fullName: String,
    @SerializedName("email")
    var email: String,
    @SerializedName("socialId")
    var socialId: String,
    @SerializedName("deviceToken")
    var deviceToken: String,
    @SerializedName("deviceType")
    var deviceType: String,
    @SerializedName("loginType")
    var loginType: Int,
    @SerializedName("dailyLimit")
    var dailyLimit: Int,
    @SerializedName("singleTransactionLimit")
    var singleTransactionLimit: Int,
    @SerializedName("shakePhoneGesture")
    var shakePhoneGesture: Boolean,
    @SerializedName("drawCircleGesture")
    var drawCircleGesture: Boolean,
    @SerializedName("defaultGesture")
    var defaultGesture: Boolean,
    @SerializedName("fileDataBase64")
    var fileDataBase64: String,
    @SerializedName("uploadedFilePath")
    var uploadedFilePath: String,
    @SerializedName("files")
    var files: String,
    @SerializedName("isPasswordExist")
    var isPasswordExist: Boolean,
    @SerializedName("availableNudgesCount")
    var availableNudgesCount: Int,
    @SerializedName("rank")
    var rank: Int,
    @SerializedName("userNudgeLimit")
    var userNudgeLimit: String,
    @SerializedName("userEmail")
    var userEmail: String
)
