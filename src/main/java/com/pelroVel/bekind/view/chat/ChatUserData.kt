/*
 * One chat-list row, built by Gson; @Keep preserves field names for reflection.
 */
package com.pelroVel.bekind.view.chat

import androidx.annotation.Keep

@Keep
data class ChatUserData(
    val createdDate: String?,
    val email: String?,
    val fullName: String?,
    val imagePath: String?,
    val message: String?,
    val userId: String?
)
