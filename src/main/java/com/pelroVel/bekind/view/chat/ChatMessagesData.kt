/*
 * Nullable fields of one chat message; @Keep shields them from shrinking.
 */
package com.pelroVel.bekind.view.chat

import androidx.annotation.Keep

@Keep
data class ChatMessagesData(
    val createdDate: String?,
    val receiverUserId: String?,
    val senderUserId: String?,
    val textMessage: String?
)
