/*
 * Parcelable terms-popup settings: optional colors, title style and per-language entries, from
 * which the entry for the language saved in preferences is chosen.
 */
package com.garrilin.models

import android.os.Parcelable
import com.garrilin.utils.PreferencesManager
import kotlinx.parcelize.Parcelize
import java.util.Locale

@Parcelize
data class NewTermsResponse(
    val showPopup: Boolean?,
    val termsBtnColor: String?,
    val termsFontColor: String?,
    val termsTitleStyle: String?,
    val termsPopupData: List<DataInfo>?
) : Parcelable {

    // Returns the popup entry whose language code matches the selected app language
    fun getTermsData() : DataInfo? {
        val selectedLanguage =
            PreferencesManager.getSelectedLanguage()
                .lowercase(Locale.ROOT)

        // The first match wins; a null list, or no entry whose code equals the lowercased
        // language, yields null.
        termsPopupData?.forEach {
            if (selectedLanguage == it.languageCode) {
                return it
            }
        }

        return null
    }
}
