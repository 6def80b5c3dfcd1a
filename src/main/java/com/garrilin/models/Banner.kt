/*
 * Holds a banner's image, click action and URL, featured image with its size, and share message;
 * every field defaults to null and the whole object is Serializable.
 */
package com.garrilin.models

import java.io.Serializable

data class Banner(

    val id: String? = null,
    val image: String? = null,
    val clickAction: String? = null,
    val clickUrl: String? = null,

    val featuredImage: String? = null,
    val featuredImageWidth: Double? = null,
    val featuredImageHeight: Double? = null,
    val shareMessage: String? = null,

    var imagesInfos: List<ImagesInfos>? = null

) : Serializable {
    /**
     * Passes imagesInfos, which may be null, straight to ImagesInfos.findTranslated.
     */
    fun findTranslatedImageInfos() = ImagesInfos.findTranslated(imagesInfos)
}
