/*
 * Identifies content by a required id, with optional title and analytics parameters, and supports
 * Java serialization.
 */
package com.garrilin.models

import com.garrilin.models.analytics.AnalyticsParams
import java.io.Serializable

data class ContentInfo(
    val id: String,
    val title: String? = null,
    val analytics: AnalyticsParams? = null
) : Serializable
