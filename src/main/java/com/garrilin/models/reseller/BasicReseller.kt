/*
 * Holds a reseller's configuration, mostly nullable or defaulted values, and turns its two button
 * color strings into ColorStateLists for button backgrounds and button text. Each getter builds a
 * new list on every access from appButtonsColor or appButtonsTextColor through getAsColor. It
 * returns null when the string is null or getAsColor yields null, so callers need their own
 * fallback color.
 */
package com.garrilin.models.reseller

import android.R.attr.state_enabled
import android.R.attr.state_pressed
import android.content.res.ColorStateList
import androidx.core.graphics.ColorUtils
import com.google.android.material.color.MaterialColors
import com.garrilin.models.DetailsColors
import com.garrilin.models.Language
import com.garrilin.models.SelfieAdMessageInfo
import com.garrilin.models.subscription.PlansIntroDetails
import com.garrilin.utils.getAsColor

/**
 * As a data class, equals, hashCode and copy cover only the constructor properties, not the two
 * computed getters; currency is the only property declared var.
 */
data class BasicReseller(
    val id: String? = null,
    val logo: String? = null,
    val splashScreenImage: String? = null,
    val splashScreenPortraitImage: String? = null,
    val ottAppUrl: String? = null,
    val ottAppVersion: Double? = null,
    val defaultLanguage: Language? = null,
    val freePackagesPlans: Boolean? = null,
    val additionalLanguages: List<Language>? = null,
    val webURL: String? = null,
    val restrictUserRegistrationFromApp: Boolean = false,
    val restrictUserRegistrationFromAppSTB: Boolean = false,
    val autoSignIn: Boolean = false,
    val autoSignInUsername: String? = null,
    val autoSignInPassword: String? = null,
    val playStoreLink: String? = null,
    val appStoreLink: String? = null,
    val showBannerAds: Boolean = false,
    val bannerAdUnitId: String? = null,
    val skipLogin: Boolean = false,
    val continueWatching: Boolean = false,
    val admobAppID: String? = null,
    val playerLoadingImage: String? = null,
    val useSplashScreenVideo: Boolean = false,
    val showShopButtonInVods: Boolean = false,
    val splashScreenVideo: String? = null,
    val splashScreenPortraitVideo: String? = null,
    val showInsideAdsInFullScreen: Boolean? = null,
    val backgroundImage: String? = null,
    val showSocialLogins: Boolean = false,
    val redirectToProfileScreenAfterLogin: Boolean = false,
    val hasAccountProfiles: Boolean = false,
    val preRollVideo: String? = null,
    val description_url: String? = null,
    val selfieAdsMessageInfos: List<SelfieAdMessageInfo>? = null,
    val appButtonsColor: String? = null,
    val appButtonsTextColor: String? = null,
    val blockScreenRecording: Boolean = false,
    val country: String? = null,
    val enablePaypalOption: Boolean = false,
    val sports: List<String>? = null,
    val subscribersButtonColor: String? = null,
    val restrictUserRegistrationFromAppNew: Boolean? = null,
    val privacyURL: String? = null,
    val termsOfUseURL: String? = null,
    val cookiesUrl: String? = null,
    val hasLoginIntro: Boolean = false,
    val loginIntroDetails: PlansIntroDetails? = null,
    val bannerUnitId: String? = null,
    val interstitalUnitId: String? = null,
    val bannerUnitId300x250: String? = null,
    val brightcovePlayerPolicyKey: String? = null,
    val descriptionOnTheSide: Boolean = false,
    val showPlansScreenAfterRegister: Boolean = false,
    val imageCompressParameters: String? = null,
    val showRedeemCodeButtonAndroid: Boolean = false,
    val detailScreenColors: DetailsColors? = null,
    val hasAdvertisement: Boolean = false,
    val epgType: String? = null,
    val hasDownloadOption: Boolean = false,
    var currency: String? = null,
    val system73: Boolean = false,
    val showLogoInStartSessionScreen: Boolean = false,
    val sendConfirmMail: Boolean? = null,
    val mainResellerColor: String? = null,
    val primaryTextColor: String? = null,
    val secondaryTextColor: String? = null,
    val accentColor: String? = null,
    val resellerThemeType: String? = null,
    val loginTextColor: String? = null,
    val socialMediaButtonColor: String? = null
) {
    // Pressed: slightly darkened, disabled: semi-transparent, enabled: opaque
    val defaultBackgroundColorStateList: ColorStateList?
        get() {
            // A ColorStateList uses the first state set that matches, so pressed is checked before
            // the enabled test, and the last two sets together cover every enabled or disabled
            // view.
            val states = arrayOf(
                intArrayOf(state_pressed),
                intArrayOf(-state_enabled),
                intArrayOf(state_enabled)
            )

            // Any value that getAsColor cannot turn into a color gives a null result rather than a
            // default list.
            val color = appButtonsColor?.getAsColor()
            return if (color != null) {
                // compositeARGBWithAlpha scales the color's own alpha by 200/255, so an opaque
                // 0xFF alpha becomes 0xC8, while 255 leaves the alpha unchanged.
                val disabled = MaterialColors.compositeARGBWithAlpha(color, 200)
                val enabled = MaterialColors.compositeARGBWithAlpha(color, 255)
                // The pressed color mixes 10% opaque black into the enabled color, so a channel of
                // 200 becomes 180 and an opaque alpha stays opaque.
                ColorStateList(
                    states,
                    intArrayOf(ColorUtils.blendARGB(enabled, 0xFF000000.toInt(), 0.1f), disabled, enabled)
                )
            } else {
                // Returning null lets callers tell a missing or unusable color from a computed
                // list.
                null
            }
        }
    val defaultForegroundColorStateList: ColorStateList?
        get() {
            // The state order matches the background list, so both lists react to the same pressed
            // and enabled states.
            val states = arrayOf(
                intArrayOf(state_pressed),
                intArrayOf(-state_enabled),
                intArrayOf(state_enabled)
            )

            // The text color goes through the same null handling as appButtonsColor above.
            val color = appButtonsTextColor?.getAsColor()
            return if (color != null) {
                val disabled = MaterialColors.compositeARGBWithAlpha(color, 200)
                val enabled = MaterialColors.compositeARGBWithAlpha(color, 255)
                // Pressed text keeps the enabled color with no darkening, so only the disabled
                // state changes the text color.
                ColorStateList(
                    states,
                    intArrayOf(enabled, disabled, enabled)
                )
            } else {
                // A null here is independent of the background result, so one list can exist while
                // the other is null.
                null
            }
        }
}
