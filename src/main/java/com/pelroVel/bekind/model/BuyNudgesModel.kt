/*
 * Carries one nudge purchase record for Gson: payment nonce and transaction id, counts, amounts,
 * fee, total and donation figures, creator and date. Each property is bound through
 * @SerializedName to a JSON key spelled exactly like the property.
 */
package com.pelroVel.bekind.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class BuyNudgesModel (@SerializedName(value = "userId") val userId: String,
                           @SerializedName(value = "numberOfNudge") val numberOfNudge: Int,
                           @SerializedName(value = "amount") val amount: Int,

                           @SerializedName(value = "status") val status: Boolean,
                           @SerializedName(value = "paymentMethodNonce") val paymentMethodNonce: String,
                           @SerializedName(value = "paymentTransactionId") val paymentTransactionId: String,
                           @SerializedName(value = "createdDate") val createdDate: String,
                           @SerializedName(value = "createdBy") val createdBy: String,
                           @SerializedName(value = "transactionFee") val transactionFee: Double,
                            @SerializedName(value = "totalPayAmount") val totalPayAmount: Double,
                            @SerializedName(value = "donationAmount") val donationAmount: Int

)
