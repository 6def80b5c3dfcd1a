/*
 * A serializable model of one content item, where only id and type are required and every other
 * field defaults to null, zero or false. The helper methods derive display values from those
 * fields: contributor names filtered by role, a series name chosen by the language stored in
 * PreferencesManager, a VOD check on type, and conversion into an EpgChannel. The series-name and
 * EPG methods read the selected language on every call, so their results follow the current
 * preference.
 */
package com.garrilin.models.content

import com.garrilin.enums.Role
import com.garrilin.models.Banner
import com.garrilin.models.Currency
import com.garrilin.models.ImagesInfos
import com.garrilin.models.Name
import com.garrilin.models.Program
import com.garrilin.models.PurchaseLink
import com.garrilin.models.SeasonInfo
import com.garrilin.models.SerieName
import com.garrilin.models.Streams
import com.garrilin.models.VideoInfo
import com.garrilin.models.analytics.Analytics
import com.garrilin.models.app_layout.AppLayout
import com.garrilin.models.category.Category
import com.garrilin.models.epg.EpgChannel
import com.garrilin.models.polls.Poll
import com.garrilin.utils.PreferencesManager

import java.io.Serializable

/**
 * As a data class, equals and hashCode cover every constructor property, including the var ones,
 * so changing a field such as lastWatchedIndex changes equality. Java serialization of an instance
 * fails if any referenced value is not itself Serializable.
 */
data class Content(

    val id: String,
    val duration: Int = 0,
    val year: Int = 0,
    val price: Long = 0,
    val image: String? = null,
    val contentRating: String? = null,
    val category: Category? = null,
    val names: List<Name>? = null,
    val videoOnDemandInfo: VideoOnDemandInfo? = null,
    val isExternalStream: Boolean = false,
    val hasTrailer: Boolean = false,
    val facebookProfile: String? = null,
    val instagramProfile: String? = null,
    val twitterProfile: String? = null,
    val whatsappProfile: String? = null,
    val availableAsPackagePlan: Boolean = false,
    val encrypted: Boolean = false,
    val googleInAppProductId: String? = null,
    val videoOnDemandInfos: List<VideoOnDemandInfo>? = null,
    val order: Int = 0,
    val likedByUser: Boolean = false,
    val dislikedByUser: Boolean = false,
    val showPlayButton: Boolean = false,
    val showPlayerIcon: Boolean = false,
    val hasInWishlist: Boolean = false,
    val hideTheDate: Boolean = false,
    val createdDate: Long = 0L,
    val externalApiCreatedDate: Long = 0L,
    val currency: String? = null,
    val seriesId: String? = null,
    val likes: Int = 0,
    val dislikes: Int = 0,
    val offlineIds: List<String>? = null,
    val description_url: String? = null,
    val is360Video: Boolean = false,
    var lastWatchedIndex: Long? = null,
    val serieNames: List<SerieName>? = null,
    val views: Int = 0,
    val showPlayNextButtonSeconds: Int? = null,
    val showPlayNextButtonForSeconds: Int? = null,
    val showSkipIntroButtonAtSeconds: Int? = null,
    val showSkipIntroButtonForSeconds: Int? = null,
    val skipToSeconds: Int? = null,
    val categories: List<Category>? = null,
    val seasonCategory: SeasonInfo? = null,
    val playInBackground: Boolean = false,
    val podcastAsVideoFile: Boolean = false,
    val alternateImage: String? = null,
    val publishEndDate: Long = 0,
    val seriesRental: Boolean = false,
    val currencies: List<Currency>? = null,
    val streams: List<Streams>? = null,
    val idealPrice: Long = 0L,
    val purchaseLinks: List<PurchaseLink>? = null,

    var imagePlayer: String? = null,
    var name: String? = null,
    var type: String,
    var width: Float? = null,
    var height: Float? = null,
    var videoType: String? = null,
    var weight: Int? = null,
    var view: String? = null,
    var hasAccess: Boolean? = null,
    var isShowWatermark: Boolean? = null,
    var isPlayerCategory: Boolean? = null,
    var activeUsers: Long? = null,
    var featured: Boolean? = null,
    var titleImage: String? = null,
    var infos: List<VideoInfo>? = null,
    var title: String? = null,
    var url: String? = null,
    var description: String? = null,
    var date: Long? = null,
    var stationId: String? = null,
    var videoLink: String? = null,
    var whatsAppNumber: String? = null,
    var isShowPlayButton: Boolean? = null,
    var isShowResultsInSeasonScreen: Boolean? = null,
    var releasedYear: Int? = null,
    var imdbRating: String? = null,
    var isHasTrailer: Boolean? = null,
    var featuredImage: String? = null,
    var featuredImageWidth: Float? = null,
    var featuredImageHeight: Float? = null,
    var hasSubtitles: Boolean? = null,
    var isDualChannel: Boolean? = null,
    var dualChannelId: String? = null,
    var imageLightBg: String? = null,
    var imageDarkBg: String? = null,
    var externalStreamType: String? = null,
    var isActive: Boolean? = null,
    var numberOfHistorySongs: Int? = null,
    var shortDescription: String? = null,
    var languageCode: String? = null,
    var infoMessage: String? = null,
    var socialShareImage: String? = null,
    var backgroundImage: String? = null,
    var seriesName: String? = null,
    var publishStartDate: Long? = null,
    var publishStartDateTrailer: Long? = null,
    var openVODInPlayer: Boolean? = null,
    var subAppLayoutX: AppLayout? = null,
    var keywords: List<String>? = null,
    var hasDownloadOption: Boolean? = null,
    var imagesInfos: List<ImagesInfos>? = null,
    var translatedLandscapeImageX: String? = null,
    var translatedPortraitImageX: String? = null,
    var poll: Poll? = null,
    var banner: Banner? = null,
    val contentProvider: String? = null,
    val analytics: Analytics? = null,

    val radioInfos: List<RadioInfo>? = null,
    val channelInfo: List<ChannelInfo>? = null,
    val system73: Boolean? = null,

    var showEpg: Boolean? = null,
    val programs: List<Program>? = null,
    val showOnCarPlay: Boolean? = null,
    var lastWatchedVodId: String? = null,
) : Serializable {


    // Builds a new list of fullName values for entries whose role equals the given role, in the
    // order of names. Duplicates are kept, and a null or empty names list gives an empty result.
    fun getNames(role: Role): List<String> {
        val names: MutableList<String> = ArrayList<String>()

        // The null check is needed because names is nullable. The isEmpty check only skips a loop
        // that would do nothing.
        if (this.names != null && !this.names.isEmpty()) {
            for (name in this.names) {
                if (name.role == role) {
                    names.add(name.fullName)
                }
            }
        }
        return names
    }

    fun getNameOfSeries(): String? {
        // The language is lowercased, but the comparison below is exact. A preference of "EN"
        // becomes "en" and matches a languageCode of "en", but not one of "EN".
        val language = PreferencesManager.getSelectedLanguage().lowercase()
        if (!serieNames.isNullOrEmpty()) {
            for (name in serieNames) {
                if (language == name.languageCode) {
                    return name.name
                }
            }
            // No entry matched the language, so the first entry is used as a fallback. The check
            // above guarantees the list has at least one element.
            return serieNames[0].name
        }
        // Null is returned only when serieNames is null or empty.
        return null
    }

    fun isVod(): Boolean {
        // Lowercasing makes the match case-insensitive, so "VOD" and "Vod" return true. Any other
        // text, such as "vods", returns false.
        return type.lowercase() == "vod"
    }

    // Returns a new EpgChannel with only id and image set. The image comes from the imagesInfos
    // entry matching the language, otherwise the first imagesInfos entry, otherwise image if it is
    // non-empty. If none of these apply, the image keeps EpgChannel's default.
    fun convertToEpg(): EpgChannel {
        val epgChannel = EpgChannel()
        epgChannel.id =id
        val language = PreferencesManager.getSelectedLanguage().lowercase()
        if (!imagesInfos.isNullOrEmpty()) {
            if (language.isNotEmpty()) {
                for (itemLang in imagesInfos!!) {
                    // Entries with a null or empty code are skipped, because the safe call yields
                    // null and null == true is false. ignoreCase is false, so with the language
                    // lowercased, a code of "EN" does not match "en".
                    if (itemLang.languageCode?.isNotEmpty() == true
                        && itemLang.languageCode.equals(language, false)
                    ) {
                        epgChannel.image = itemLang.landscapeImage
                        // Returns on the first match, so when several entries share a language,
                        // the earliest one wins.
                        return epgChannel
                    }
                }
                // If no entry matches, the first entry's landscapeImage is used, whatever value it
                // holds.
                epgChannel.image = imagesInfos!![0].landscapeImage
            } else {
                // An empty language skips matching and uses the first entry directly.
                epgChannel.image = imagesInfos!![0].landscapeImage
            }
        } else if (!image.isNullOrEmpty()) {
            // image is used only when imagesInfos is null or empty.
            epgChannel.image = image
        }

       return epgChannel
    }

}
