/*
 * Holds one serializable category's display and layout settings along with its content and
 * localized info. getName resolves the display name against the language returned by
 * PreferencesManager.getSelectedLanguage().
 */
package com.garrilin.models.category

import com.garrilin.models.LiveChannel
import com.garrilin.models.Program
import com.garrilin.models.content.Content
import com.garrilin.utils.PreferencesManager
import java.io.Serializable

/**
 * Every property is a mutable var, so equals and hashCode of the data class change whenever any
 * field, including the lists, is reassigned.
 */
data class Category(
    var id: String?,
    var type: String?,
    var order: Int?,
    var image: String?,
    var defaultLanguageCode: String?,
    var isActive: Boolean,
    var layoutType: String?,
    var detailScreenImage: String?,
    var isFavorite: Boolean,
    var categoryInfo: CategoryInfo?,
    var content: List<Content>?,
    var categoryInfos: List<CategoryInfo>?,
    var categoryImageType: String?,
    var redirectToLastWatchedX: Boolean = true,
    var titlePercentage: Int = 0,
    var imagePercentage: Int = 0,
    var titleFontPercentage: Int = 0,
    var heightX: Int = 0,
    var imageWidthX: Int = 0,
    var titleHeightX: Int = 0,
    var imageHeightX: Int = 0,
    var titleFontHeightX: Int = 0,
    var hasSubLayoutContentX: Boolean = false,
    var viewAll: Boolean = false,
    var scrollable: Boolean = true,
    var defaultLiveChannelId: String? = null,

    var viewTypeX: Int? = null,
    var programX: Program? = null,
    var liveChannelsX: List<LiveChannel>? = null

) : Serializable {


    // Name in the selected language from categoryInfos; without that list, the name of categoryInfo
    fun getName(): String? {
        // Once categoryInfos is non-null, even an empty or non-matching list returns null;
        // categoryInfo is used only when the list itself is null.
        if (categoryInfos != null) {
            for (cInfo in categoryInfos!!) {
                // The comparison ignores case, so "EN" matches a selected language of "en".
                if (cInfo.languageCode != null && cInfo.languageCode.equals(
                        PreferencesManager.getSelectedLanguage(),
                        ignoreCase = true
                    )
                ) {
                    // An entry with a null or empty name is skipped, so a later entry with the
                    // same language can still supply the first non-empty name.
                    if (cInfo.name != null && cInfo.name.isNotEmpty()) {
                        return cInfo.name
                    }
                }
            }
        } else if (categoryInfo != null) {
            // Unlike the list branch, this returns categoryInfo's name even if it is empty.
            return categoryInfo!!.name
        }

        return null
    }
}
