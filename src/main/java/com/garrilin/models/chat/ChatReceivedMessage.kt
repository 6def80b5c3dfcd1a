package com.garrilin.models.chat

/**
 * A chat frame pushed over the socket; only action "show_message" carries a message to display.
 */
data class ChatReceivedMessage(
    val action: String? = null,
    val message: ChatMessages? = null
)
