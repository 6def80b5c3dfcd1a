/*
 * Holds one serializable app layout entry: names in five languages, content and category lists,
 * display flags and tab colors. Names resolve through the language stored in PreferencesManager,
 * falling back to the English name. Construction runs checkForLivePlayer, so hasLivePlayer matches
 * the categories given then; after reassigning categories, call checkForLivePlayer again to
 * refresh it. toTabUiConfig hands the four tab colors to TabsUIConfig.
 */
package com.garrilin.models.app_layout

import com.garrilin.models.TabsUIConfig
import com.garrilin.models.category.CategorySimplified
import com.garrilin.models.content.ContentSimplified
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import java.io.Serializable
import java.util.Locale

data class AppLayoutSimplified(
    val id: String? = null,
    var nameEn: String? = null,
    var nameIt: String? = null,
    var namePt: String? = null,
    var nameEs: String? = null,
    var nameAr: String? = null,
    var content: List<ContentSimplified>? = null,
    var hasFeaturedContent: Boolean = false,
    var type: String? = null,
    val url: String? = null,
    var categories: List<CategorySimplified>? = null,
    var dropdownCategories: List<CategorySimplified>? = null,
    val thumbnailShape: String? = null,
    val showDescriptionOnSide: Boolean? = null,
    var showShopButton: Boolean = false,
    var featuredContentExpanded: Boolean = true,
    var nameLay: String? = null,
    var image: String? = null,
    var mainBackgroundColor: String? = null,
    val tabIndicatorColor: String? = null,
    val tabActiveFontColor: String? = null,
    val tabInactiveFontColor: String? = null,
    val tabBackgroundColor: String? = null,
    val openAsSeries: Boolean = false,
    val categoryTitleColor: String? = null,
    var categoryTitleBackgroundColor: String? = null,
    val categoryId: String? = null
) : Serializable {

    /**
     * Written only by checkForLivePlayer, which init calls, so once construction ends it holds
     * true or false rather than null.
     */
    var hasLivePlayer: Boolean? = null
        private set

    init {
        checkForLivePlayer()
    }

    val layoutName: String get() {
        var localizedName: String? = null
        // The stored code is lowercased before matching, so "IT" selects nameIt; any other code
        // yields no localized name.
        val selectedLanguage = PreferencesManager.getSelectedLanguage()

        // If nameEn is null the result is empty even when a localized name exists.
        nameEn?.let { nameEn ->
            localizedName =
                when (selectedLanguage.lowercase(Locale.ROOT)) {
                    "it" -> nameIt
                    "pt" -> namePt
                    "es" -> nameEs
                    "ar" -> nameAr
                    else -> null
                }

            // An empty or missing translation falls back to English: language "es" with nameEs ""
            // and nameEn "News" gives "News".
            if (localizedName.isNullOrEmpty()) {
                localizedName = nameEn
            }
        }
        return localizedName ?: ""
    }

    fun toTabUiConfig(): TabsUIConfig {
        Logger.log(
            "AppLayoutSubCategoryFragment",
            "toTabUiConfig: " + tabBackgroundColor
        )
        // The colors are passed positionally as indicator, active font, inactive font, background.
        return TabsUIConfig(
            tabIndicatorColor,
            tabActiveFontColor,
            tabInactiveFontColor,
            tabBackgroundColor
        )
    }

    fun checkForLivePlayer(): Boolean {
        categories?.let {
            // One category with a non-null livePlayer is enough for true; null or empty categories
            // give false.
            val liveChannels =
                it.firstOrNull { category -> category.livePlayer != null }
            if (liveChannels != null) {
                hasLivePlayer = true
                return true
            }
        }
        hasLivePlayer = false
        return false
    }

    // First non-empty name, regardless of the selected language
    val layoutNameForAnalytics: String
        get() =
            nameEn?.takeIf { it.isNotEmpty() }
                ?: nameEs?.takeIf { it.isNotEmpty() }
                ?: namePt?.takeIf { it.isNotEmpty() }
                ?: nameIt?.takeIf { it.isNotEmpty() }
                ?: nameAr?.takeIf { it.isNotEmpty() }
                ?: ""
}
