/*
 * Holds one bottom-navigation entry that Gson fills from the JSON keys named in each
 * @SerializedName and that is marked Serializable. Its display name is not stored but resolved
 * from the localized names list each time it is read.
 */
package com.garrilin.dto

import com.google.gson.annotations.SerializedName
import com.garrilin.models.stories.LocalizedValueDto
import com.garrilin.utils.PreferencesManager
import java.io.Serializable

data class BottomNavItemDTO(
    @SerializedName("id") val id: String,
    @SerializedName("names") val names: List<LocalizedValueDto>,
    @SerializedName("tag") val tag: String,
    @SerializedName("enabled") val enabled: Boolean,
    @SerializedName("order") val order: Int
): Serializable {
    // Name in the selected language, else the first available name, else empty
    val name: String
        get() {
            // The preference is read on every access, so a change of language shows up without
            // rebuilding the object.
            val selectedLanguage = PreferencesManager.getSelectedLanguage().lowercase()
            // Both sides are lowercased, so a selected "EN" matches a name tagged "en".
            return names.firstOrNull { it.lang.lowercase() == selectedLanguage }?.value ?: names.firstOrNull()?.value ?: ""
        }
}
