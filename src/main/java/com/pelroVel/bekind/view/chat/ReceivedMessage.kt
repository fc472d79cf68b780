/*
 * Nullable message fields including connectionid; @Keep keeps names and fields through shrinking.
 */
package com.pelroVel.bekind.view.chat

import androidx.annotation.Keep

@Keep
data class ReceivedMessage(
    val senderUserId: String?,
    val receiverUserId: String?,
    val textMessage: String?,
    val connectionid: String?,
    val createdDate: String?
)
