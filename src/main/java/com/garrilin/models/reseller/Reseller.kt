/*
 * Holds one reseller's branding, links, ad identifiers, feature flags and nested app and player
 * settings as a single value that callers only read. Every property has a default, so any field
 * absent at construction is left null, false or 0. Only appSettings and playerSettings can be
 * reassigned after construction; their staging counterparts stay fixed.
 */
package com.garrilin.models.reseller

import com.garrilin.models.Banner
import com.garrilin.models.BanubaAPIKey
import com.garrilin.models.Help
import com.garrilin.models.InsideIqConfig
import com.garrilin.models.Language
import com.garrilin.models.PoweredByGarrilinConfig
import com.garrilin.models.app_settings.AppSettings
import com.garrilin.models.player.PlayerSettings

/**
 * Because every parameter has a default, Kotlin on the JVM also emits a no-argument constructor,
 * and Reseller() gives all strings and lists null, all non-null flags false and both Int fields 0.
 * Generated equals, hashCode, toString and copy cover every property, including the two var lists,
 * so reassigning appSettings on an instance stored in a hash-based collection changes its hash.
 * Several Boolean flags are nullable, making null a third state distinct from false.
 * offlineContentExpirationDays is a String, so numeric use needs parsing.
 */
data class Reseller(
    val id: String? = null,
    val logo: String? = null,
    val helps: List<Help>? = null,
    val languages: List<Language>? = null,
    val defaultLanguage: Language? = null,
    val splashScreenImage: String? = null,
    val splashScreenPortraitImage: String? = null,
    val ottAppUrl: String? = null,
    val ottAppVersion: Double? = null,
    var appSettings: List<AppSettings>? = null,
    val banners: List<Banner>? = null,
    val webURL: String? = null,
    val insideAdsPlayerIntervalInMinutes: Int = 0,
    val playStoreLink: String? = null,
    val appStoreLink: String? = null,
    val hideSearchBar: Boolean = false,
    val showRightMenuIcon: Boolean = false,
    val showBannerAds: Boolean = false,
    val bannerAdUnitId: String? = null,
    val admobAppID: String? = null,
    val useSplashScreenVideo: Boolean = false,
    val showShopButtonInVods: Boolean = false,
    val splashScreenVideo: String? = null,
    val splashScreenPortraitVideo: String? = null,
    val privacyURL: String? = null,
    val termsOfUseURL: String? = null,
    val cookiesUrl: String? = null,
    val removalPolicyUrl: String? = null,
    val shareMessage: String? = null,
    val shareMessageInsideGame: String? = null,
    val showInsideChat: Boolean = false,
    val topRightMenuIconColor: String? = null,
    val merchantId: String? = null,
    var playerSettings: List<PlayerSettings>? = null,
    val epgActiveFontColor: String? = null,
    val epgInactiveFontColor: String? = null,
    val hasAccountProfiles: Boolean = false,
    val hasDownloadOption: Boolean = false,
    val offlineContentExpirationDays: String? = null,
    val redirectToProfileScreenAfterLogin: Boolean = false,
    val preRollVideo: String? = null,
    val description_url: String? = null,
    val appButtonsColor: String? = null,
    val appButtonsTextColor: String? = null,
    val blockScreenRecording: Boolean = false,
    val bannerScrollTimeBetweenItems: Int = 0,
    val descriptionOnTheSide: Boolean = false,
    val showDislikeButton: Boolean = false,
    val showLikeButton: Boolean = false,
    val enableVoucherCodeANDROID: Boolean = false,
    val showRedeemCodeButtonAndroid: Boolean = false,
    val subscribersButtonColor: String? = null,
    val playerSettingsStaging: List<PlayerSettings>? = null,
    val appSettingsStaging: List<AppSettings>? = null,
    val enablePaypalOption: Boolean = false,
    val supportEmail:String? = null,
    val bannerUnitId: String? = null,
    val interstitalUnitId: String? =null,
    val bannerUnitId300x250: String? =null,
    val showPlansScreenAfterRegister: Boolean = false,
    val showInsideChatMessages:Boolean = false,
    val showPodcasts:Boolean=false,
    val moderatorColor:String?=null,
    val hasAdvertisement:Boolean=false,
    val banubaAPIKey: BanubaAPIKey? = null,
    val insideIqConfig: InsideIqConfig? = null,
    val showInsideIqHome:Boolean? = null,
    val showInsideIqPlayer:Boolean? = null,
    val showInsideIqDetails:Boolean? = null,
    val currency: String? = null,
    val purchaseTypeAndroid: String? = null,
    val system73: Boolean? = null,
    val showLogoInStartSessionScreen:Boolean?=null,
    val poweredByGarrilinConfig: PoweredByGarrilinConfig? = null,
    val tvodPayments: Boolean? = null,
    val continueWatching:Boolean = false,
    val hasPreRoll:Boolean = false,
)
