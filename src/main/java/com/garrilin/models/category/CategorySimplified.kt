/*
 * Holds one serializable category row: its identity, layout hints, content items, live player and
 * channels, and localized CategoryInfo entries. getCategoryName and categoryInf both pick an entry
 * using the language read from PreferencesManager on every call, so their results follow later
 * preference changes. They compare case differently, so the same data can resolve to different
 * entries.
 */
package com.garrilin.models.category

import com.garrilin.models.LiveChannel
import com.garrilin.models.LivePlayer
import com.garrilin.models.content.ContentSimplified
import com.garrilin.utils.PreferencesManager
import java.io.Serializable
import java.util.Locale

data class CategorySimplified(
    var id: String?,
    val thumbnailShape: String? = null,
    val showDescriptionOnSide: Boolean? = null,
    var categoryInfos: List<CategoryInfo>?,
    var type: String?,
    var content: List<ContentSimplified>?,
    val calculatedImageHeight: Int = 0,
    val calculatedImageWidth: Int = 0,
    var scrollable: Boolean? = null,
    var titleHeightX: Int = 0,
    var categoryImageType: String? = null,
    var viewType: Int? = null,
    var livePlayer: LivePlayer? = null,
    var liveChannels: List<LiveChannel>? = null,
    val viewAll: Boolean? = null
) : Serializable {

    // Name in the selected language, falling back to the first entry's name
    fun getCategoryName(): String {
        return categoryInfos?.let { list ->
            val selectedLanguage = PreferencesManager.getSelectedLanguage()
            var result = ""

            if (selectedLanguage.isNotEmpty()) {
                var found = false
                // Find category info by selected language (with null/empty language check)
                for (info in list) {
                    // The selection is lowercased but the entry code is not. For selection "En",
                    // entry "en" matches here, while findCategoryInfo would miss it and return the
                    // first entry.
                    if (!info.languageCode.isNullOrEmpty() &&
                        info.languageCode == selectedLanguage.lowercase(Locale.ROOT)
                    ) {
                        // A matching entry with a null name gives an empty string rather than
                        // falling back to the first entry.
                        result = info.name ?: ""
                        found = true
                        break
                    }
                }
                if (!found) {
                    // Yields an empty string if the list is empty or the first entry's name is null.
                    result = list.firstOrNull()?.name ?: ""
                }
            } else {
                result = list.firstOrNull()?.name ?: ""
            }
            result
        } ?: ""
    }

    /**
     * This is null for a null or empty list, which keeps findCategoryInfo's index-0 fallback from
     * ever seeing an empty list.
     */
    val categoryInf: CategoryInfo?
        get() = categoryInfos?.takeIf { it.isNotEmpty() }?.let { findCategoryInfo(it) }


    /**
     * This returns the first entry whose code, uppercased or lowercased, equals the unchanged
     * selection. Otherwise it returns element 0.
     */
    private fun findCategoryInfo(categoryInfos: List<CategoryInfo>): CategoryInfo {
        // Find category info by selected language
        return categoryInfos.firstOrNull { info ->
            (info.languageCode?.uppercase(Locale.ROOT) == PreferencesManager.getSelectedLanguage()) ||
                    (info.languageCode?.lowercase(Locale.ROOT) == PreferencesManager.getSelectedLanguage())
        } ?: categoryInfos[0]
    }

}
