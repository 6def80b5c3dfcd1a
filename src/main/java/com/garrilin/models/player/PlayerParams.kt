/*
 * Bundles everything one playback session needs (stream URL, identity, analytics, resume info,
 * skip-intro timing, display and user flags) into one mutable Serializable value, so it can be
 * written out and rebuilt as a single object.
 */
package com.garrilin.models.player

import com.garrilin.models.ContinueWatchingInfo
import com.garrilin.models.analytics.AnalyticsParams
import com.garrilin.models.app_layout.AppLayoutSimplified
import com.garrilin.models.category.CategoryMetadata
import java.io.Serializable

/**
 * url, title, type, id, analytics and categoriesMetadata have no defaults, so callers must pass
 * them, even null. Any non-null nested object must itself be serializable, or writing fails with
 * NotSerializableException.
 */
data class PlayerParams(

    var url: String,
    var title: String?,
    var type: String?,
    val continueWatchingInfo: ContinueWatchingInfo? = null,

    var vodInTabList: List<AppLayoutSimplified>? = null,
    var id: String?,
    var analytics: AnalyticsParams,
    var offlineVideo: Boolean = false,
    var showEpg: Boolean? = null,
    var showSkipIntroButtonAtSeconds: Int? = null,
    var showSkipIntroButtonForSeconds: Int? = null,
    var skipToSeconds: Int? = null,
    var previewImage: String? = null,
    var isFromLiveChannels:Boolean = false,
    var contentProvider:String? = null,
    var categoriesMetadata:List<CategoryMetadata>?,
    var system73:Boolean? = null,
    var likedByUser:Boolean? = null,
    var hasInWishlist:Boolean? = null,
    var duration: Int? = null,
    /** Channel id a live-channel update is about (see LivePlayerSignalReceiver). */
    var channel: String? = null

): Serializable
