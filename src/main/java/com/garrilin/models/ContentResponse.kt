package com.garrilin.models

import com.garrilin.models.analytics.Analytics
import com.google.gson.JsonElement

/**
 * Answer of the access check. The content is kept as raw JSON because its shape depends on the
 * checked type (vod, channel...); callers parse it into Content themselves.
 */
data class ContentResponse(
    val content: JsonElement? = null,
    val hasAccess: Boolean? = null,
    val analytics: Analytics? = null
)
