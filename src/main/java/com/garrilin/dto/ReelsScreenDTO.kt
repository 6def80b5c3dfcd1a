/*
 * Holds one reels screen entry that Gson fills from the JSON keys named in each @SerializedName
 * and that is marked Serializable. Its name is resolved from the localized list on each read.
 */
package com.garrilin.dto

import com.google.gson.annotations.SerializedName
import com.garrilin.models.stories.LocalizedValueDto
import com.garrilin.utils.PreferencesManager
import java.io.Serializable

data class ReelsScreenDTO(
    @SerializedName("id") val id: String,
    @SerializedName("names") val names: List<LocalizedValueDto>,
    @SerializedName("tag") val tag: String,
    @SerializedName("order") val order: Int
): Serializable {
    // Name in the selected language, else the first available name, else empty
    val name: String
        get() {
            // The preference is read fresh each time, so a language change applies at once.
            val selectedLanguage = PreferencesManager.getSelectedLanguage().lowercase()
            // The comparison ignores case because both values are lowercased first.
            return names.firstOrNull { it.lang.lowercase() == selectedLanguage }?.value ?: names.firstOrNull()?.value ?: ""
        }
}
