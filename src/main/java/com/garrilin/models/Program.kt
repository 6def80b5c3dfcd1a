/*
 * Models a TV programme and resolves its title, description and image for the language chosen in
 * PreferencesManager. Both text lookups share one private helper that prefers the matching
 * dataInfos entry, then the first entry, then the single dataInfo. The image lookup uses
 * ImagesInfos.findTranslated instead.
 */
package com.garrilin.models

import com.garrilin.models.analytics.Analytics
import com.garrilin.utils.PreferencesManager
import java.io.Serializable

/**
 * A TV programme on a live channel. Texts come per language in dataInfos (dataInfo is the default
 * entry) and images in imagesInfos, so the find* functions pick the selected language. Serializable
 * because it travels inside categories.
 */
data class Program(
    val tvprogramId: String? = null,
    val channelId: String = "",
    val system73: Boolean? = null,
    val image: String? = null,
    val imagesInfos: List<ImagesInfos>? = null,
    val dataInfo: DataInfo? = null,
    val dataInfos: List<DataInfo>? = null,
    val analytics: Analytics? = null,
    val startTime: Long? = null,
    val endTime: Long? = null,
    val isLive: Boolean? = null
) : Serializable {

    /**
     * Null when no text entry exists or the chosen entry has no name.
     */
    fun findTranslatedTitle(): String? = findTranslatedDataInfo()?.name

    fun findTranslatedDescription(): String? = findTranslatedDataInfo()?.description

    /** Landscape image for the selected language, else the programme's own image. */
    fun findTranslatedImage(): String? =
        ImagesInfos.findTranslated(imagesInfos)?.landscapeImage?.takeIf { it.isNotEmpty() } ?: image

    /**
     * Texts for the selected language (case-insensitive), else the first entry, else dataInfo.
     */
    private fun findTranslatedDataInfo(): DataInfo? {
        // A null or empty list falls back to dataInfo, so a programme sent with a single text
        // entry still shows its texts.
        if (dataInfos.isNullOrEmpty()) return dataInfo
        val language = PreferencesManager.getSelectedLanguage()
        return dataInfos.firstOrNull { it.languageCode.equals(language, ignoreCase = true) }
            ?: dataInfos[0]
    }
}
