/*
 * An immutable record of a nudge purchase. It pairs the nudge count and money amounts with payment
 * identifiers and audit fields, and Gson maps each field through an explicit JSON name.
 */
package com.pelroVel.bekind.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class NudgesTransactionModel(@SerializedName("userId") val userId: String,
                                  @SerializedName("numberOfNudge") val numberOfNudge: Int,
                                  @SerializedName("amount") val amount: Double,
                                  @SerializedName("status") val status: Boolean,
                                  @SerializedName("paymentMethodNonce") val paymentMethodNonce: String,
                                  @SerializedName("paymentTransactionId") val paymentTransactionId: String,
                                  @SerializedName("createdDate") val createdDate: String,
                                  @SerializedName("createdBy") val createdBy: String,
                                  @SerializedName("transactionFee") val transactionFee: Double,
                                  @SerializedName("totalPayAmount") val totalPayAmount: Double,
                                  @SerializedName("donationAmount") val donationAmount: Double
)
