/*
 * Builds AnalyticsParams records for content items and channel programs, and maps list screens to
 * layout labels. Both builders read the optional analytics data through safe calls, so fields stay
 * null when analytics is absent. Both resolve the category name through getCategoryName.
 */
package com.garrilin.utils

import com.garrilin.enums.ContentListScreens
import com.garrilin.models.Program
import com.garrilin.models.analytics.Analytics
import com.garrilin.models.analytics.AnalyticsParams
import com.garrilin.models.content.ContentSimplified

object AnalyticsUtil {

    /**
     * The title falls back to getTitleByContentType when analytics or its title is null. The last
     * argument is always false, whereas getProgramAnalyticsParams passes its multiview flag
     * through.
     */
    fun getAnalyticsParams(contentSimplified: ContentSimplified) = AnalyticsParams(
        contentSimplified.analytics?.contentId,
        contentSimplified.analytics?.title ?: contentSimplified.getTitleByContentType(),
        contentSimplified.type,
        contentSimplified.fromLayout,
        getCategoryName(contentSimplified.fromCategory, contentSimplified.analytics?.categoryName),
        contentSimplified.analytics?.series,
        contentSimplified.analytics?.seriesId,
        contentSimplified.analytics?.season,
        contentSimplified.analytics?.seasonId,
        false
    )

    /**
     * The type is fixed to "channel". Unlike the content builder, the title has no fallback and
     * stays null without analytics.
     */
    fun getProgramAnalyticsParams(program: Program, layoutName: String?, category: String?, multiview: Boolean) =
        AnalyticsParams(
            program.analytics?.contentId,
            program.analytics?.title,
            "channel",
            layoutName,
            getCategoryName(category, program.analytics?.categoryName),
            program.analytics?.series,
            program.analytics?.seriesId,
            program.analytics?.season,
            program.analytics?.seasonId,
            multiview
        )

    /**
     * Any screen not listed maps to an empty string rather than null.
     */
    fun getLayoutName(fromScreen: ContentListScreens) = when (fromScreen) {
        ContentListScreens.VOD_EPISODES -> "Season"
        ContentListScreens.MY_LIST -> "My List"
        ContentListScreens.DOWNLOADS -> "Downloads"
        ContentListScreens.MY_PURCHASES -> "My Purchases"
        else -> ""
    }

    // The clicked category wins over the one from the analytics data
    private fun getCategoryName(fromClickedCategory: String?, fromAnalyticsCategory: String?) = when {
        // Null and empty both count as absent, so ("", "Sports") yields "Sports", and two absent
        // values yield "".
        !fromClickedCategory.isNullOrEmpty() -> fromClickedCategory
        !fromAnalyticsCategory.isNullOrEmpty() -> fromAnalyticsCategory
        else -> ""
    }
}
