package com.garrilin.models

import com.garrilin.enums.events.EventObjectType
import com.garrilin.enums.events.EventType

/**
 * Body of an interaction event (a story view...). The object's tags, categories and hashtags are
 * sent along so the server can rank similar items; viewerProfileId is the profile watching, while
 * profileId and userId belong to the object's author.
 */
data class EventRequest(
    val type: EventType,
    val objectId: String,
    val objectType: EventObjectType,
    val tags: List<String>? = null,
    val categoryIds: List<String>? = null,
    val hashtagIds: List<String>? = null,
    val profileId: String? = null,
    val userId: String? = null,
    val viewerProfileId: String? = null
)
