/*
 * Describes one transaction-history entry parsed by Gson, with each property bound to the JSON key
 * in its SerializedName annotation. @Keep stops the shrinker from removing the class.
 */
package com.pelroVel.bekind.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TransactionHistoryModel(
        @SerializedName("transactionId")
        val transactionId: Int,

        @SerializedName("senderUserId")
        val senderUserId: String,

        @SerializedName("reciverUseId")
        val reciverUseId: String,

        @SerializedName("nudgeId")
        val nudgeId: Int,

        @SerializedName("nudgesGuidId")
        val nudgesGuidId: String,

        @SerializedName("transactionDate")
        val transactionDate: String,

        @SerializedName("userName")
        val userName: String,

        @SerializedName("nudgesCount")
        val nudgesCount: Int,

        @SerializedName("profileImage")
        val profileImage: String

)
