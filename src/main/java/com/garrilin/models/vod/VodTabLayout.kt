package com.garrilin.models.vod

import com.garrilin.models.analytics.Analytics
import com.garrilin.models.content.Content
import com.garrilin.models.tab_layout.TabLayoutContent

/**
 * A content item opened as a details screen: the item, whether the user may watch it, and the tab
 * layout shown under it.
 */
data class VodTabLayout(
    val vod: Content? = null,
    val hasAccess: Boolean? = null,
    val analytics: Analytics? = null,
    val vodInTabLayout: TabLayoutContent? = null
)
