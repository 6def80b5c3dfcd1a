package com.garrilin.models.app_settings

import com.garrilin.utils.PreferencesManager
import java.util.Locale

data class AppSettings(
        val id: String? = null,
        val image : String? = null,
        val tag: String? = null,
        val parentSettingId: String? = null,
        val selectedImagePath: String? = null,
        val appSettingInfos: MutableList<AppSettingsInfo>? = null,
        val url: String? = null,
        var title: String? = null,
        var icon: Int? = null
) {

        // Name in the selected language, falling back to the first entry
        fun getName(): String {
                // Null settings info yields an empty name instead of throwing.
                var item = appSettingInfos ?: return ""
                var selectedLanguage = PreferencesManager.getSelectedLanguage()

                if (selectedLanguage.isNotEmpty()) {

                        for (detail in item) {
                                val languageCode = detail.languageCode

                                // Entries without a language code are skipped rather than
                                // compared.
                                if (languageCode.isNullOrEmpty())
                                        continue
                                // Only the selected language is lowercased, so a stored code with
                                // capitals never matches.
                                if (languageCode == selectedLanguage.lowercase()) {
                                        return detail.name!!
                                }
                        }
                        // No entry matched the selected language, so the first entry is used; an
                        // empty list or a null name yields an empty name.
                        return item.firstOrNull()?.name ?: ""
                }
                else {
                        return item.firstOrNull()?.name ?: ""
                }
        }
}
