/*
 * Holds one state's name and code, filled by Gson from the JSON keys "state" and "code".
 */
package com.pelroVel.bekind.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StateModel(
        @SerializedName("state")
        val state: String,

        @SerializedName("code")
        val code: String
)
