/*
 * Holds one NGO type as a key paired with a display title.
 */
package com.pelroVel.bekind.model

import androidx.annotation.Keep

@Keep
data class NGOTypeModel(val key: String, val title: String)
