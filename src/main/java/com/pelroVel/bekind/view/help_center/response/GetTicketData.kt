/*
 * Carries one support ticket's fields, all nullable, and @Keep stops code shrinking from removing
 * or renaming the class.
 */
package com.pelroVel.bekind.view.help_center.response

import androidx.annotation.Keep

@Keep
data class GetTicketData(
    val createdDate: String?,
    val email: String?,
    val id: Int?,
    val message: String?,
    val status: Int?,
    val subject: String?,
    val userId: String?
)
