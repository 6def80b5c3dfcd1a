/*
 * Models a serializable subtopic whose display name and image are each chosen from a per-language
 * list by matching the language from PreferencesManager. When nothing matches, the result is an
 * empty string.
 */
package com.garrilin.models.community

import com.garrilin.models.stories.LocalizedValueDto
import com.garrilin.utils.PreferencesManager
import java.io.Serializable

data class SubTopic(
    val id: String,
    val names: List<LocalizedValueDto>,
    val images: List<LocalizedValueDto>,
    val adminOnly: Boolean? = false
) : Serializable {
    val name: String get() {
        PreferencesManager.getSelectedLanguage().let { lang ->
            names.forEach { item ->
                if (lang.lowercase() == item.lang || lang.uppercase() == item.lang) {
                    // If several entries share a language, the first one in list order wins.
                    return item.value
                }
            }
            // Reached when no entry's lang equals the selected language in all-lowercase or
            // all-uppercase form. For example, "en" matches "en" or "EN", but mixed case such as
            // "pt-BR" never matches.
            return ""
        }
    }

    val image: String get() {
        PreferencesManager.getSelectedLanguage().let { lang ->
            images.forEach { item ->
                if (lang.lowercase() == item.lang || lang.uppercase() == item.lang) {
                    return item.value
                }
            }
            return ""
        }
    }

    val nameForAnalytics: String get() {
        // Ignores the selected language and takes the first entry, so the result depends on list
        // order.
        return names.firstOrNull()?.value ?: ""
    }
}
