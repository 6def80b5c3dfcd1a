/*
 * Declares callbacks an implementer receives for content item clicks, opening VOD details, and
 * series layout clicks.
 */
package com.garrilin.interfaces

import com.garrilin.models.content.ContentSimplified

interface MainActivityInterface {
    fun onItemClickListener(
        content: ContentSimplified?,
        isFromTabLayout: Boolean,
        fromLayout: String?,
        fromCategory: String?
    )

    /**
     * Callers may omit fetchFromCache, which then defaults to false.
     */
    fun openVodDetailsBaseFragment(
        vod: ContentSimplified?,
        fetchFromCache: Boolean = false
    )

    fun onSeriesLayoutClicked(layoutName: String?)
}
