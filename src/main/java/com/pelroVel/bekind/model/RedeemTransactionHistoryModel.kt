/*
 * Records one redemption of nudges toward an NGO, with its amount, nudge count, status code and
 * date.
 */
package com.pelroVel.bekind.model

import androidx.annotation.Keep

/**
 * transactionId is the only property that may be null.
 */
@Keep
data class RedeemTransactionHistoryModel(val amount: Double,
                                         val ngoId: String,
                                         val ngoName: String,
                                         val numberOfNudge: Int,
                                         val transactionId: String?,
                                         val userId: String,
                                         val nudgesStatus: Int,
                                         val transactionDate: String)
