package com.garrilin.models.open_ai

/**
 * A turn of the assistant chat about one content item: the question sent (role "user") and the
 * answer returned (role "assistant") share this shape. The profile id keeps each profile's history
 * apart.
 */
data class GPTModel(
    val contentId: String? = null,
    val accountProfileId: String? = null,
    val role: String? = null,
    val content: String? = null
)
