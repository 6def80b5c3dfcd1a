/*
 * Serializable video metadata; getTrimmedDesc cleans the description once and caches it in a
 * private field that equals, hashCode and copy ignore.
 */
package com.garrilin.models

import java.io.Serializable

data class VideoInfo(
    var id: String,
    var title: String? = null,
    var name: String? = null,
    var description: String? = null,
    var shortDescription: String? = null,
    var languageCode: String? = null,
    var originCountry: String? = null,
    var infoMessage: String? = null,
    var nextVodId: String? = null
) : Serializable {

    private var trimmedDescription: String? = null

    fun getTrimmedDesc(): String {
        return when (trimmedDescription) {
            null -> {
                // Trims, then removes every newline, e.g. " a\nb " becomes "ab"; a null
                // description caches "", so it too is computed only once.
                trimmedDescription = description?.trim()?.replace("\n", "") ?: ""
                trimmedDescription.orEmpty()
            }
            else -> trimmedDescription.orEmpty()
        }
    }
}
