/*
 * Answers per-build feature questions for the app, such as login options, purchases, pop-ups and
 * logos. Most answers are constants. A few compare the fixed RESELLER_ID against listed ids, so
 * each answer is still fixed for a given build. The two logo methods return an ImageSource and
 * choose between a bundled resource and a URL from the reseller.
 */
package com.garrilin.data

import android.content.res.Resources
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.models.ImageSource
import com.garrilin.models.ResourceImage
import com.garrilin.models.UrlImage
import com.garrilin.models.reseller.BasicReseller
import unnamed.BanubaManager

object ResellerProvider
{
    // Reseller this build is made for
    private const val RESELLER_ID = "56e38b02e4b0aa12df7ce181"

    fun showAppNameAsTitleForHome(): Boolean {
        return false
    }

    fun usesMyLibrary(): Boolean {
        return false
    }

    fun showBgImageForEmptyList(): Boolean {
        return false
    }

    fun showEventsInEpgTab(): Boolean {
        return false
    }

    fun showMyShortsInTabLayout(): Boolean {
        // This one is decided at runtime rather than fixed: it returns whatever the Banuba manager
        // reports about the SDK being included.
        return BanubaManager.getInstance().isSDKIncluded()
    }

    fun useAdminWelcomeBackground(): Boolean {
        var useBackground: Boolean = true
        // Defaults to true, and only the two listed ids turn it off; the current RESELLER_ID
        // matches neither, so this returns true.
        when( RESELLER_ID ) {
            "611fd870e4b03ec37aae6e5e", "61290efae4b0304f3eb75567" -> {
                useBackground = false
            }
        }
        return useBackground
    }

    fun useAdminButtonColorOnLogin(): Boolean {
        return true
    }

    fun isFbEnabled(): Boolean {
        var isFbEnabled: Boolean = true
        when( RESELLER_ID ) {
            "659d6a47e4b04b818b125a4f", "559ff7ade4b0d0aff40888dd" -> isFbEnabled = false
        }
        return isFbEnabled
    }

    fun showInsideIQOnStartup(): Boolean {

        return false
    }

    fun usesInAppPurchase(): Boolean {
        var usesInAppPurchases: Boolean = true
        // Each of the four listed ids disables purchases; any other id, including the current one,
        // keeps the default of true.
        when( RESELLER_ID ) {
            "6361cf81e4b00c6a81f8f316" -> usesInAppPurchases = false
            "67afc6258f0849e7e502973e" -> usesInAppPurchases = false
            "665489308f0895bfb0a92709" -> usesInAppPurchases = false
            "67aa1f5f8f08764261832e0f" -> usesInAppPurchases = false
        }

        return usesInAppPurchases
    }

    fun showSubscriptionFragment(): Boolean {
        return false
    }

    fun showBanubaMasks(): Boolean {
        return true
    }

    fun enableInsideAdOverChat(): Boolean {
        return true
    }

    fun isPinRequiredOnLogin(): Boolean {
        return false
    }

    fun showWhatsAppIcon(): Boolean {

        return false
    }

    fun supportsExtendedFc(): Boolean {
        var openExtendedFc: Boolean = true
        // Only the two listed ids turn extended Fc off; every other id gets true.
        when( RESELLER_ID ) {
            "5eeb91e42cdca62e50fecb2e",
                "611fd870e4b03ec37aae6e5e" -> {
                openExtendedFc = false
            }
        }
        return openExtendedFc
    }

    fun hasToBeThirteenToRegister(): Boolean {
        return false
    }

    fun showPlansRedirectLink(): Boolean {
        return true
    }

    fun checkTermsPrivacyUpdate(): Boolean {
        // True only for the single listed id, so this build returns false.
        return when( RESELLER_ID ) {
        "61290efae4b0304f3eb75567" -> true
            else -> false
        }
    }

    fun showOver18PopUp(): Boolean {
        // Uses the same single-id rule as checkTermsPrivacyUpdate, so both answers change together
        // when the id changes.
        return when(RESELLER_ID) {
            "61290efae4b0304f3eb75567" -> true
            else -> false
        }
    }

    // A null reseller gives null. A reseller with a null or empty logo gives the launcher icon,
    // and otherwise the logo URL is returned.
    fun getTopLogo(reseller: BasicReseller?): ImageSource?
    {
        val instance = AppController.mInstance
        reseller?.let{
            val resellerLogo = it.logo
            if (resellerLogo.isNullOrEmpty())
                return ResourceImage(R.mipmap.ic_launcher)
            return UrlImage(resellerLogo)
        }
        return null
    }

    fun getAppLogo(reseller: BasicReseller?): ImageSource? {
        val instance = AppController.mInstance
        // Looks the drawable up by name at runtime; getIdentifier returns Resources.ID_NULL when
        // the build bundles no app_logo.
        val appLogoResId = instance.resources.getIdentifier("app_logo", "drawable", instance.packageName)
        if (appLogoResId != Resources.ID_NULL) {
            return ResourceImage(appLogoResId)
        }

        // Unlike getTopLogo, a null reseller still falls through to the launcher icon, so this
        // method never returns null.
        reseller?.logo?.let { logo ->
            if (logo.isNotEmpty())
                return UrlImage(logo)
        }
        return ResourceImage(R.mipmap.ic_launcher)
    }

    fun shouldCheckPlaylist(): Boolean {
        return false
    }

    fun isCableOperatorLoginEnabled(): Boolean {
        return false
    }

    fun isAppDesignedForChildren(): Boolean {
        return false
    }

    fun shouldSendAccountProfileId(): Boolean {
        return true
    }
}
