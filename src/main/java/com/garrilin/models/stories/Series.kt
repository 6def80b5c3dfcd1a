/*
 * Series with localized names and images; getName and getImage each return the entry whose lang
 * equals the selected language, lowercased.
 */
package com.garrilin.models.stories

import com.garrilin.utils.PreferencesManager
import java.util.Locale

data class Series(
        val id: String,
        val names: List<LocalizedValueDto>,
        val images: List<LocalizedValueDto>,
        val order: Int?,
        val status: String?,
        val androidProductId: String?
) {
    fun getName(): String {
        val language = PreferencesManager.getSelectedLanguage().lowercase(Locale.ROOT)
        for (t in names)
            if (language == t.lang) {
                return t.value
            }
        // Empty when no name's lang matches, including when the list is empty.
        return ""
    }

    fun getImage(): String {
        val language = PreferencesManager.getSelectedLanguage().lowercase(Locale.ROOT)
        // The first entry with a matching lang wins, and any later duplicates are ignored.
        for (t in images)
            if (language == t.lang) {
                return t.value
            }
        return ""
    }
}
