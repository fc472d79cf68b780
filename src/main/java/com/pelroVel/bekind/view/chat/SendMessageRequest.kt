/*
 * Non-null sender, receiver and text fields; @Keep keeps them unrenamed.
 */
package com.pelroVel.bekind.view.chat

import androidx.annotation.Keep

@Keep
data class SendMessageRequest(
    val senderUserId: String,
    val receiverUserId: String,
    val textMessage: String
)
