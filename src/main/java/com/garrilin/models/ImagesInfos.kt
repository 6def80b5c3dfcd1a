/*
 * Holds one language's set of images and picks, from a list of such sets, the one for the language
 * stored in PreferencesManager, falling back to the first set.
 */
package com.garrilin.models

import com.garrilin.utils.PreferencesManager
import java.io.Serializable

/**
 * The images of an item for one language. Serializable because it travels inside Content.
 */
data class ImagesInfos(
    val languageCode: String? = null,
    val landscapeImage: String? = null,
    val portraitImage: String? = null,
    val alternateImage: String? = null
) : Serializable {

    companion object {
        /**
         * The entry for the selected language (case-insensitive), else the first entry, so an item
         * always shows some image; null only when the list is null or empty.
         */
        fun findTranslated(imagesInfos: List<ImagesInfos>?): ImagesInfos? {
            // Checked first so that the imagesInfos[0] fallback below never indexes an empty list.
            if (imagesInfos.isNullOrEmpty()) return null
            val language = PreferencesManager.getSelectedLanguage()
            return imagesInfos.firstOrNull { it.languageCode.equals(language, ignoreCase = true) }
                ?: imagesInfos[0]
        }
    }
}
