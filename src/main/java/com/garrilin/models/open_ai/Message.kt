package com.garrilin.models.open_ai

/**
 * One message of the assistant chat; role is "user" or "assistant", which picks the bubble side.
 */
data class Message(
    val role: String?,
    val content: String
)
