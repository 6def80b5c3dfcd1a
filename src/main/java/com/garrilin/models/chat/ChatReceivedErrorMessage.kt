package com.garrilin.models.chat

/**
 * A chat control frame pushed over the socket: action "error" with the chat server's error code,
 * or "disconnect".
 */
data class ChatReceivedErrorMessage(
    val action: String? = null,
    val code: Int? = null
)
