/*
 * Carries one search hit's fields plus per-language name, image and description lists;
 * localizedImage picks the image for the language stored in PreferencesManager.
 */
package com.garrilin.models.search

import com.garrilin.models.stories.LocalizedValueDto
import com.garrilin.utils.PreferencesManager

data class SearchResult(
    val contentId: String?,

    val contentName: String?,

    val contentDesc: String?,

    val contentType: String?,

    val contentImage: String?,

    val keywords: List<String>?,

    val lang: String?,

    val contentNames: List<LocalizedValueDto>?,
    val contentImages: List<LocalizedValueDto>?,
    val contentDescriptions: List<LocalizedValueDto>?
) {

    /**
     * Recomputed on every read, so a language change in preferences shows on the next access.
     */
    val localizedImage: String? get() {
        return if (!contentImages.isNullOrEmpty()) {
            // Only the selected code is lowercased, so a stored "EN" matches an entry with lang
            // "en" but not one with "En".
            val selectedLangCode = PreferencesManager.getSelectedLanguage().lowercase()
            val selectedLangImage = contentImages.find { it.lang == selectedLangCode }
            val image = selectedLangImage
                ?: contentImages[0]
            image.value
        } else {
            // Used only when contentImages is null or empty.
            contentImage
        }
    }
}
