package com.garrilin.models.chat

/**
 * One message of a content's live chat; value is the text, createdOn the send time as the server
 * formats it. Moderator messages are highlighted.
 */
data class ChatMessages(
    val id: String? = null,
    val profileName: String? = null,
    val profileImage: String? = null,
    val value: String? = null,
    val createdOn: String? = null,
    val moderator: Boolean? = null
)
