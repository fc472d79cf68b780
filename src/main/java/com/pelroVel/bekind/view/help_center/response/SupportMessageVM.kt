/*
 * Carries one message in a support ticket thread, tied to its ticket by supportTicketId.
 * currentStatus and fromUserName are typed Any?, so callers must check their runtime type before
 * use.
 */
package com.pelroVel.bekind.view.help_center.response

import androidx.annotation.Keep

@Keep
data class SupportMessageVM(
    val createdDate: String?,
    val currentStatus: Any?,
    val fromUserId: String?,
    val fromUserName: Any?,
    val id: Int?,
    val isCustomerSupport: Boolean?,
    val isRead: Boolean?,
    val message: String?,
    val supportTicketId: Int?
)
