/*
 * Holds one refund entry: nudge count, hold expiry date, user and last update date.
 */
package com.pelroVel.bekind.model

import androidx.annotation.Keep

@Keep
data class RefundHistoryModel(val numberOfNudges: Int,
                              val onHoldExpireDate: String,
                              val userId: String,
                              val updatedDate: String
)
