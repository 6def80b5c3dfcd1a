/*
 * Holds one content item (video, trailer, radio, channel and others) for the app's screens and
 * picks the values shown for it by language and type. Most lookups scan a list of per-language
 * entries, return the one whose language code matches PreferencesManager's selected language, and
 * otherwise fall back to the first entry or to a top-level field such as image or name.
 * getTitleByContentType routes through the matching finder for each type, and the image methods
 * all fall back to image. Calls need no set order, but results follow the current selected
 * language.
 */
package com.garrilin.models.content

import com.garrilin.models.Banner
import com.garrilin.models.Currency
import com.garrilin.models.ImagesInfos
import com.garrilin.models.PurchaseLink
import com.garrilin.models.Streams
import com.garrilin.models.VideoInfo
import com.garrilin.models.analytics.Analytics
import com.garrilin.models.app_layout.AppLayout
import com.garrilin.models.category.CategoryMetadata
import com.garrilin.models.polls.Poll
import com.garrilin.utils.ImageUtil
import com.garrilin.utils.PreferencesManager
import java.io.Serializable
import java.util.Calendar
import java.util.Locale

/**
 * Only id and lastWatchedVodId have no default, so every construction must supply both. Several
 * fields are var and can change after creation. Since the class is Serializable, Java
 * serialization succeeds only when every non-null field value is itself serializable.
 */
data class ContentSimplified(
    val id: String,
    var hasAccess: Boolean? = null,
    var image: String? = null,
    val videoOnDemandInfos: List<VideoOnDemandInfo>? = null,
    val hideTheDate: Boolean? = null,
    val externalApiCreatedDate: Long? = null,
    val duration: Int? = null,
    val likedByUser: Boolean? = null,
    val hasInWishlist: Boolean? = null,
    val hasTrailer: Boolean? = null,
    val availableAsPackagePlan: Boolean? = null,
    val streams: List<Streams>? = null,
    var lastWatchedIndex: Long? = null,
    val keywords: List<String>? = null,
    val showSkipIntroButtonAtSeconds: Int? = null,
    val showSkipIntroButtonForSeconds: Int? = null,
    val skipToSeconds: Int? = null,
    val hasDownloadOption: Boolean? = null,
    val publishStartDate: Long? = null,
    val currency: String? = null,
    var price: Long? = null,
    var currencies: List<Currency>? = null,
    var seriesRental: Boolean? = null,
    var googleInAppProductId: String? = null,
    val idealPrice: Long? = null,
    val contentProvider: String? = null,
    val imagesInfos: List<ImagesInfos>? = null,
    val purchaseLinks: List<PurchaseLink>? = null,
    var fromLayout: String? = null,
    val fromCategory: String? = null,
    val cast: List<String>? = null,
    val director: List<String>? = null,
    val contentRating: String? = null,
    val audioLanguages:List<String>? = null,
    val seriesName: String? = null,
    val analytics: Analytics? = null,

    var type: String? = null,
    var width: Float? = null,
    var height: Float? = null,
    var subAppLayoutX: AppLayout? = null,
    var infos: List<VideoInfo>? = null,
    var poll: Poll? = null,
    var url: String? = null,
    var name: String? = null,
    var downloadId: String? = null,
    var weight: Int? = null,
    var banner: Banner? = null,
    var showPlayerIcon: Boolean? = null,
    val radioInfos: List<RadioInfo>? = null,
    val categoriesMetadata: List<CategoryMetadata>? = null,
    var channelInfo : List<ChannelInfo>? = null,
    var showEpg : Boolean? = null,
    val system73 : Boolean? = null,
    var publishStartDateTrailer : Long? = null,
    var dislikedByUser: Boolean? = null,
    var lastWatchedVodId: String,
) : Serializable {

    // Never returns null, so callers such as getTitleByContentType can read fields from the result
    // directly.
    fun findVideoOnDemandInfo(): VideoOnDemandInfo {
        if (videoOnDemandInfos != null && videoOnDemandInfos.isNotEmpty()) {
            //found translated video on demand content
            for (videoInfo in videoOnDemandInfos) {
                // The match ignores case, so a code "EN" matches a selected "en".
                if (videoInfo.languageCode != null && videoInfo.languageCode.equals(
                        PreferencesManager.getSelectedLanguage(),
                        true
                    )
                ) {
                    //language code not null and matches selected language
                    return videoInfo
                }
            }
            //in case video on demand infos are available but none for selected language, return first video of list
            return videoOnDemandInfos[0]
        }
        //in case no video on demand infos are available return empty object
        return VideoOnDemandInfo()
    }

    // True only for two or more streams; a null or one-element list gives false.
    fun hasMultipleLanguageStreams(): Boolean {
        return streams != null && streams.size > 1
    }

    // Every path returns image when no better choice exists, so the result is null only when image
    // is null.
    fun findTranslatedImage(imageType: String?): String? {
        // A null result here sends every image type straight to the plain image.
        val translatedImages = ImagesInfos.findTranslated(imagesInfos)

        // A null or empty imageType asks for no variant, so the default image is used.
        return if (imageType.isNullOrEmpty() || translatedImages == null) {
            image
        } else {
            // "poster" and "portrait" both map to portraitImage, and any other type name falls
            // back to image.
            val img = when (imageType) {
                "alternate" -> translatedImages.alternateImage
                "poster" -> translatedImages.portraitImage
                "portrait" -> translatedImages.portraitImage
                "landscape" -> translatedImages.landscapeImage
                else -> image
            }
            // An empty translated variant also falls back. For example, "landscape" with an empty
            // landscapeImage returns image.
            if (img.isNullOrEmpty()) {
                image
            } else {
                img
            }
        }
    }

    // Unlike the other finders, this returns null rather than an empty object when there are no
    // infos.
    fun findFeatureContentInfo(): VideoInfo? {
        if (infos != null && infos!!.isNotEmpty()) {
            for (i in infos!!) {
                // Compares the code's fully upper-case and lower-case forms with the selected
                // language, so "EN" or "en" matches "en", but a mixed-case selected value such as
                // "En" never matches.
                if (i.languageCode != null && (i.languageCode!!.uppercase(Locale.ROOT) == PreferencesManager.getSelectedLanguage() || i.languageCode!!.lowercase(
                        Locale.ROOT
                    ) == PreferencesManager.getSelectedLanguage())
                ) {
                    return i
                }
            }
            // With no language match, the first entry is used.
            return infos!![0]
        }
        return null
    }

    // Tries, in order, the banner's translated landscape image, its translated alternate image,
    // the banner's own image, and finally image. Without a banner, image is returned at once.
    fun findFeaturedContentImage(): String? {
        if (banner == null) {
            return image
        } else {
            val translatedImages = banner!!.findTranslatedImageInfos()

            return if (translatedImages != null) {
                if (!translatedImages.landscapeImage.isNullOrEmpty()) {
                    translatedImages.landscapeImage
                } else if (!translatedImages.alternateImage.isNullOrEmpty()) {
                    translatedImages.alternateImage
                } else {
                    if (!banner!!.image.isNullOrEmpty()) {
                        banner!!.image
                    } else {
                        image
                    }
                }
            } else {
                // With no translated infos, the translated images are skipped and only the banner
                // image and image remain.
                if (!banner!!.image.isNullOrEmpty()) {
                    banner!!.image
                } else {
                    image
                }
            }
        }
    }

    // Resolves the image the same way as findTranslatedImage and passes that URL, which may be
    // null, to ImageUtil with the requested size.
    fun findTransformedImageUrl(imageType: String?, width: Int, height: Int): String? {
        val url = findTranslatedImage(imageType)

        return ImageUtil.getImageUrl(url, width, height)
    }

    // Used only by getTitleByContentType. It returns the language match, then the first entry,
    // then an empty RadioInfo, so it never returns null.
    private fun findRadioInfo(): RadioInfo {
        if (radioInfos != null && radioInfos!!.isNotEmpty()) {
            for (radioInfo in radioInfos!!) {
                if (radioInfo.languageCode != null && radioInfo.languageCode.equals(PreferencesManager.getSelectedLanguage(), true)) {
                    return radioInfo
                }
            }
            return radioInfos!![0]
        } else return RadioInfo()
    }

    fun findChannelTitle(): String? {
        if (!channelInfo.isNullOrEmpty()) {
            for (item in channelInfo!!) {
                // A matching entry with an empty name is skipped, so the search continues to later
                // entries.
                if (item.languageCode != null && item.languageCode.equals(PreferencesManager.getSelectedLanguage(), true)) {
                    if (!item.name.isNullOrEmpty()) {
                        return item.name
                    }
                }
            }
            // With no usable match, the title is name, not the first entry as in the other
            // finders.
            return name
        } else {
            return name
        }
    }

    // "trailer" and "vod" both use the video-on-demand title. Any other or null type uses name.
    fun getTitleByContentType(): String? {
        return when (type) {
            "trailer" -> {
                findVideoOnDemandInfo().title
            }
            "vod" -> {
                findVideoOnDemandInfo().title
            }
            "radio" -> {
                findRadioInfo().name
            }
            "channel" -> {
                findChannelTitle()
            }
            else -> name
        }
    }

    fun isTrailerPublished(): Boolean {
        // Only trailers with a nonzero start date are checked. Every other case counts as
        // published.
        if (type == "trailer" && publishStartDateTrailer != null && publishStartDateTrailer != 0L) {
            // Compares with the current time in epoch milliseconds and is true when the start is
            // now or past. For example, a start 2000 ms in the future gives false.
            return !(publishStartDateTrailer!! > Calendar.getInstance().time.time)
        } else {
            return true
        }
    }

}
