/*
 * Holds a nudge count with its updatedDate string.
 */
package com.pelroVel.bekind.model

import androidx.annotation.Keep

@Keep
data class HoldNudgesModel(val numberOfNudges: Int, val updatedDate: String)
