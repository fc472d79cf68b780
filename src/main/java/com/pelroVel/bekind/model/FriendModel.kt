/*
 * Describes one friend entry that Gson maps from JSON keys named like the properties.
 * requestStatus is a var, so it can be changed after parsing, and each object also holds a
 * totalRecords count.
 */
package com.pelroVel.bekind.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class FriendModel(@SerializedName(value = "fullName") val fullName : String,
                       @SerializedName(value = "userId") val userId : String,
                       @SerializedName(value = "email") val email : String,
                       @SerializedName(value = "phoneNumber") val phoneNumber : String,
                       @SerializedName(value = "imagePath") val imagePath : String,
                       @SerializedName(value = "requestStatus") var requestStatus : Int,
                       @SerializedName(value = "totalRecords") val totalRecords: Int
)
