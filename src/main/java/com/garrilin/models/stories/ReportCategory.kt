/*
 * Report category whose display name is chosen from its localized names using the user's selected
 * language.
 */
package com.garrilin.models.stories

import com.garrilin.utils.PreferencesManager
import java.util.Locale

data class ReportCategory(
        val id: String,
        val names: List<LocalizedValueDto>
) {
    fun getName(): String {
        val language = PreferencesManager.getSelectedLanguage().lowercase(Locale.ROOT)
        for (t in names)
            if (language == t.lang) {
                return t.value
            }
        // Reached when no entry matches the lowercased language, including when the list is empty.
        return ""
    }

    fun getNameForAnalytics(): String {
        val firstName = names.firstOrNull()?.value
        return firstName ?: ""
    }
}
