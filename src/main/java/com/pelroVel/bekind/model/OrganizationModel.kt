/*
 * Describes one organization: its identifiers, postal address, profile and logo links, and
 * disbursement type, each mapped to JSON through a Gson name.
 */
package com.pelroVel.bekind.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * isChecked is the only mutable property, so code can toggle it on an existing object. Because it
 * sits in the data class constructor, changing it also changes equals and hashCode.
 */
@Keep
data class OrganizationModel(@SerializedName("id") val id: String,
                             @SerializedName("name") val name: String,
                             @SerializedName("alias") val alias: String,
                             @SerializedName("ngo_id") val ngo_id: String,
                             @SerializedName("street1") val street1: String,
                             @SerializedName("street2") val street2: String,
                             @SerializedName("city") val city: String,
                             @SerializedName("region") val region: String,
                             @SerializedName("postal_code") val postal_code: String,
                             @SerializedName("country") val country: String,
                             @SerializedName("profile_url") val profile_url: String,
                             @SerializedName("logo_url") val logo_url: String,
                             @SerializedName("disbursement_type") val disbursement_type: String,
                             @SerializedName("isChecked") var isChecked: Boolean)
