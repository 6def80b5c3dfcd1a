/*
 * Models a serializable topic and its subtopics. Its display name is resolved like SubTopic's: the
 * selected language is matched in lower or upper case, with an empty string as the fallback.
 */
package com.garrilin.models.community

import com.garrilin.models.stories.LocalizedValueDto
import com.garrilin.utils.PreferencesManager
import java.io.Serializable

data class Topic(
    val id: String,
    val names: List<LocalizedValueDto>,
    val subTopics: List<SubTopic>
) : Serializable {

    val name: String get() {
        PreferencesManager.getSelectedLanguage().let { lang ->
            names.forEach { item ->
                if (lang.lowercase() == item.lang || lang.uppercase() == item.lang) {
                    return item.value
                }
            }
            // An empty names list also lands here.
            return ""
        }
    }

    val nameForAnalytics: String get() {
        // Language-independent: uses the first names entry, or "" when the list is empty.
        return names.firstOrNull()?.value ?: ""
    }
}
