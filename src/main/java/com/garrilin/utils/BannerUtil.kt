package com.garrilin.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.telephony.TelephonyManager
import android.widget.Toast
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.models.Banner
import java.util.Locale

/**
 * Utility class to handle banner actions.
 * Handles different clickAction types and provides fallback for contentUrl.
 */
class BannerUtil(private val context: Context) {
    
    private val packageManager: PackageManager = context.packageManager
    
    /**
     * Main entry point for handling banner actions.
     * Handles different clickAction types.
     * Also handles contentUrl field properly with fallback logic.
     * 
     * @param banner The banner object
     * @param contentUrl The banner's content URL
     */
    fun processBannerAction(banner: Banner?, contentUrl: String?) {
        // Extensive logging at entry point
        logBannerAction(banner, contentUrl)
        
        // Every handler runs inside this try, so an exception thrown while matching or launching
        // is logged and reported with a generic toast instead of crashing the caller.
        try {
            // Process based on conditions in priority order
            when {
                shouldHandleInsideGame(banner) -> {
                    handleInsideGameAction(banner)
                }
                
                shouldHandleCallNumber(banner) -> {
                    handleCallNumberAction(banner)
                }
                
                // A "web" banner needs a clickUrl containing "http" to match, yet the handler
                // opens contentUrl; a null contentUrl shows an error rather than falling back to
                // the contentUrl branch.
                shouldHandleWebAction(banner) -> {
                    handleWebAction(banner, contentUrl)
                }
                
                shouldHandleExternalWeb(banner) -> {
                    handleExternalWebAction(banner)
                }
                
                shouldHandleShareApp(banner) -> {
                    handleShareAppAction(banner)
                }
                
                shouldHandleShow(banner) -> {
                    handleShowAction(banner)
                }
                
                shouldHandleContentUrl(contentUrl) -> {
                    handleContentUrlAction(contentUrl)
                }
                
                else -> {
                    logNoMatchingAction(banner, contentUrl)
                }
            }
        } catch (e: Exception) {
            Logger.logError(TAG, "Unexpected error in processBannerAction", e)
            showErrorToUser("An error occurred while processing the action")
        }
    }
    
    // =============================================================================================
    // CONDITION CHECK METHODS
    // =============================================================================================
    
    /**
     * Checks if the action should be handled internally (inside_game).
     */
    fun shouldHandleInsideGame(banner: Banner?): Boolean {
        return banner?.clickAction != null && 
               banner.clickAction?.isNotEmpty() == true && 
               banner.clickAction == "inside_game"
    }
    
    /**
     * Checks if the action should handle phone number calling (call_number).
     */
    fun shouldHandleCallNumber(banner: Banner?): Boolean {
        return banner?.clickAction != null && 
               banner.clickAction?.isNotEmpty() == true && 
               banner.clickAction == "call_number" &&
               banner.clickUrl?.isNotEmpty() == true
    }
    
    /**
     * Checks if the action should open in default browser (web).
     */
    fun shouldHandleWebAction(banner: Banner?): Boolean {
        return banner?.clickAction != null && 
               banner.clickAction?.isNotEmpty() == true && 
               banner.clickAction == "web" &&
               banner.clickUrl?.isNotEmpty() == true &&
               banner.clickUrl?.contains("http") == true
    }
    
    /**
     * Checks if the action should open external web (default_browser).
     */
    fun shouldHandleExternalWeb(banner: Banner?): Boolean {
        return banner?.clickAction != null && 
               banner.clickAction?.isNotEmpty() == true && 
               banner.clickAction == "default_browser" &&
               banner.clickUrl?.isNotEmpty() == true &&
               banner.clickUrl?.contains("http") == true
    }
    
    /**
     * Checks if the action should share the app (share_app).
     */
    fun shouldHandleShareApp(banner: Banner?): Boolean {
        // share_app also needs a non-empty shareMessage; without one the banner falls through to
        // the later checks.
        return banner?.shareMessage != null && 
               banner.shareMessage?.isNotEmpty() == true &&
               banner.clickAction != null &&
               banner.clickAction?.isNotEmpty() == true &&
               banner.clickAction == "share_app"
    }
    
    /**
     * Checks if the action should handle show (show): no action, just tapping.
     */
    fun shouldHandleShow(banner: Banner?): Boolean {
        return banner?.clickAction != null && 
               banner.clickAction?.isNotEmpty() == true && 
               banner.clickAction == "show"
    }
    
    /**
     * Checks if the contentUrl should be handled as fallback.
     */
    fun shouldHandleContentUrl(contentUrl: String?): Boolean {
        // This only requires "http" somewhere in the string, so iframe HTML passes and the real
        // scheme check is left to isValidUrl in the handler.
        return contentUrl != null && 
               contentUrl.isNotEmpty() == true &&
               contentUrl.contains("http")
    }
    
    // =============================================================================================
    // ACTION HANDLER METHODS
    // =============================================================================================
    
    /**
     * Handles banner action: inside_game
     */
    private fun handleInsideGameAction(banner: Banner?) {
        Logger.log(TAG, "Banner action: INSIDE_GAME")
    }
    
    /**
     * Handles banner action: call_number
     */
    private fun handleCallNumberAction(banner: Banner?) {
        val clickUrl = banner?.clickUrl
        if (clickUrl == null) return
        
        Logger.log(TAG, "Banner action: CALL_NUMBER - Original URL: $clickUrl")
        
        val phoneNumber = processPhoneNumber(clickUrl)
        Logger.log(TAG, "Processed phone number: $phoneNumber")
        
        val intent = createDialIntent(phoneNumber)
        safeStartActivity(intent, "Cannot open dialer")
    }
    
    /**
     * Handles banner action: web
     * For WEB action, always use contentUrl instead of clickUrl
     */
    private fun handleWebAction(banner: Banner?, contentUrl: String?) {
        Logger.log(TAG, "Banner action: WEB - clickUrl: ${banner?.clickUrl}, using contentUrl: $contentUrl")
        
        if (contentUrl == null) {
            Logger.logError(TAG, "ContentUrl is null for WEB action")
            showErrorToUser("No web address provided")
            return
        }
        
        if (isValidUrl(contentUrl)) {
            val intent = createBrowserIntent(contentUrl)
            safeStartActivity(intent, "Cannot open web page")
        } else {
            Logger.logError(TAG, "Invalid URL for WEB action: $contentUrl")
            showErrorToUser("Invalid web address")
        }
    }
    
    /**
     * Handles banner action: default_browser
     */
    private fun handleExternalWebAction(banner: Banner?) {
        val clickUrl = banner?.clickUrl
        if (clickUrl == null) return
        
        Logger.log(TAG, "Banner action: EXTERNAL_WEB - URL: $clickUrl")
        
        if (isValidUrl(clickUrl)) {
            val intent = createBrowserIntent(clickUrl)
            safeStartActivity(intent, "Cannot open external link")
        } else {
            Logger.logError(TAG, "Invalid URL for EXTERNAL_WEB: $clickUrl")
            showErrorToUser("Invalid web address")
        }
    }
    
    /**
     * Handles banner action: share_app
     */
    private fun handleShareAppAction(banner: Banner?) {
        val shareMessage = banner?.shareMessage
        if (shareMessage == null) return
        
        Logger.log(TAG, "Banner action: SHARE_APP - Message: $shareMessage")
        
        val intent = createShareIntent(shareMessage)
        safeStartActivity(intent, "Cannot open share dialog")
    }
    
    /**
     * Handles banner action: show
     */
    private fun handleShowAction(banner: Banner?) {
        Logger.log(TAG, "Banner action: SHOW - No action needed")
        // No action needed, just log that user tapped the banner
    }
    
    /**
     * Handles contentUrl as fallback when no specific clickAction is matched.
     * Handles both iframe HTML and direct URLs.
     */
    private fun handleContentUrlAction(contentUrl: String?) {
        if (contentUrl == null) return
        
        Logger.log(TAG, "Fallback to contentUrl handling")
        logContentUrlDetails(contentUrl)
        
        when {
            // Check if contentUrl contains iframe HTML
            contentUrl.contains("<iframe", ignoreCase = true) -> {
                handleIframeContent(contentUrl)
            }
            // Check if contentUrl is a direct URL (http/https)
            isValidUrl(contentUrl) -> {
                openUrl(contentUrl)
            }
            else -> {
                Logger.log(TAG, "ContentUrl is neither iframe nor valid URL: $contentUrl")
                showErrorToUser("Invalid link format")
            }
        }
    }
    
    // =============================================================================================
    // HELPER METHODS
    // =============================================================================================
    
    /**
     * Processes phone number by removing country code if present
     */
    private fun processPhoneNumber(originalUrl: String): String {
        val countryCode = getCountryDialingCode()
        Logger.log(TAG, "Country code value: $countryCode")
        
        // An empty code leaves the number as given, so without a SIM the dialer gets the raw
        // clickUrl.
        return if (countryCode.isNotEmpty() == true) {
            // replace() removes every occurrence of the dialing code, not just a leading one. With
            // code "+1", "+15551234" becomes "5551234", and a "+1" inside the number would also be
            // removed.
            val processedNumber = originalUrl.replace(countryCode, "")
            Logger.log(TAG, "Phone number after country code removal: $processedNumber")
            processedNumber
        } else {
            originalUrl
        }
    }
    
    /**
     * Handles iframe HTML content in contentUrl
     */
    private fun handleIframeContent(iframeHtml: String) {
        Logger.log(TAG, "ContentUrl contains iframe HTML")
        Logger.log(TAG, "Full iframe content: $iframeHtml")
        
        val extractedUrl = extractUrlFromIframe(iframeHtml)
        Logger.log(TAG, "Extracted URL from iframe: $extractedUrl")
        
        if (extractedUrl != null && isValidUrl(extractedUrl)) {
            openUrl(extractedUrl)
        } else {
            Logger.logError(TAG, "Could not extract valid URL from iframe: $iframeHtml")
            showErrorToUser("Invalid embedded link")
        }
    }
    
    /**
     * Extracts URL from iframe HTML
     */
    fun extractUrlFromIframe(iframeHtml: String): String? {
        return try {
            // Only the first src attribute is taken, quoted with either single or double quotes;
            // an unquoted src does not match and yields null.
            val srcPattern = Regex("""src\s*=\s*["']([^"']+)["']""")
            val match = srcPattern.find(iframeHtml)
            match?.groupValues?.get(1)
        } catch (e: Exception) {
            Logger.logError(TAG, "Error extracting URL from iframe", e)
            null
        }
    }
    
    /**
     * Opens URL with validation
     */
    private fun openUrl(url: String) {
        Logger.log(TAG, "Opening URL: $url")
        
        if (!isValidUrl(url)) {
            Logger.logError(TAG, "Attempted to open invalid URL: $url")
            showErrorToUser("Invalid web address")
            return
        }
        
        val intent = createBrowserIntent(url)
        safeStartActivity(intent, "Cannot open link")
    }
    
    // =============================================================================================
    // INTENT CREATION METHODS
    // =============================================================================================
    
    /**
     * Creates a dial intent for phone numbers. NEW_TASK as for the browser intent below.
     */
    fun createDialIntent(phoneNumber: String): Intent {
        return Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }
    
    /**
     * Creates a browser intent for URLs.
     */
    fun createBrowserIntent(url: String): Intent {
        return Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            // NEW_TASK is set because the context may not be an Activity, and starting an activity
            // from a non-Activity context needs this flag.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
    }
    
    /**
     * Creates a share intent for sharing text. The chooser gets NEW_TASK as the browser intent does.
     */
    fun createShareIntent(message: String): Intent {
        return Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, AppController.getAppName())
            putExtra(Intent.EXTRA_TEXT, message)
        }.let { Intent.createChooser(it, AppController.getStringsMap()["share_via"] ?: "Share via") }
            .apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
    }
    
    /**
     * Safely starts an activity with error handling.
     */
    private fun safeStartActivity(intent: Intent, errorMessage: String) {
        try {
            // When nothing resolves the intent, the user gets the generic "No app found" message
            // rather than the caller's errorMessage, which is used only when starting the activity
            // throws.
            if (intent.resolveActivity(packageManager) != null) {
                context.startActivity(intent)
                Logger.log(TAG, "Successfully started activity for intent: ${intent.action}")
            } else {
                Logger.logError(TAG, "No app found to handle intent: ${intent.action}")
                showErrorToUser("No app found to handle this action")
            }
        } catch (e: ActivityNotFoundException) {
            Logger.logError(TAG, "ActivityNotFoundException for intent", e)
            showErrorToUser(errorMessage)
        } catch (e: SecurityException) {
            Logger.logError(TAG, "SecurityException for intent", e)
            showErrorToUser("Permission denied for this action")
        } catch (e: Exception) {
            Logger.logError(TAG, "Unexpected error starting activity", e)
            showErrorToUser(errorMessage)
        }
    }
    
    /**
     * Validates if a string is a valid HTTP/HTTPS URL.
     */
    fun isValidUrl(url: String): Boolean {
        return try {
            val parsed = Uri.parse(url)
            (parsed.scheme == "http" || parsed.scheme == "https") && parsed.host != null
        } catch (e: Exception) {
            Logger.logError(TAG, "Invalid URL format: $url", e)
            false
        }
    }
    
    /**
     * Shows error message to user via toast.
     */
    private fun showErrorToUser(message: String) {
        // A toast can fail, for example off the main thread; the failure is only logged so error
        // reporting never throws back into the action flow.
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            Logger.log(TAG, "Showed error to user: $message")
        } catch (e: Exception) {
            Logger.logError(TAG, "Failed to show toast message", e)
        }
    }
    
    /**
     * Gets country dialing code based on SIM country ISO.
     * Includes caching to avoid repeated SIM state queries.
     * 
     * @return Country dialing code (e.g., "+1", "+44") or empty string if not available
     */
    fun getCountryDialingCode(): String {
        // Cache result to avoid repeated SIM state queries
        cachedCountryCode?.let { return it }
        
        return try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            // The SIM country ISO is upper-cased, and the array match ignores case, so "us" and
            // "US" find the same entry.
            val countryIso = telephonyManager?.simCountryIso?.uppercase(Locale.getDefault())
            
            if (countryIso.isNullOrEmpty()) {
                Logger.log(TAG, "No SIM country ISO available")
                return ""
            }
            
            val countryCode = findCountryCodeByIso(countryIso)
            // Only a non-empty result is cached, so a missing SIM or an unknown ISO is looked up
            // again on the next call.
            if (countryCode.isNotEmpty()) {
                cachedCountryCode = countryCode
            }
            countryCode
        } catch (e: SecurityException) {
            Logger.logError(TAG, "Permission denied for reading phone state", e)
            ""
        } catch (e: Exception) {
            Logger.logError(TAG, "Error getting country dialing code", e)
            ""
        }
    }
    
    /**
     * Finds country code by ISO country code from the countries array.
     * 
     * @param isoCode The ISO country code (e.g., "US", "GB")
     * @return The country dialing code with + prefix (e.g., "+1", "+44") or empty string
     */
    private fun findCountryCodeByIso(isoCode: String): String {
        return try {
            val countryCodes = context.resources.getStringArray(R.array.CountryCodes)
            
            for (countryData in countryCodes) {
                // Each entry is read as "dialCode,iso" with the dial code first; entries with
                // fewer than two fields are skipped, and the first entry whose ISO matches wins.
                val values = countryData.split(",")
                if (values.size >= 2) {
                    val dialCode = values[0].trim()
                    val countryIso = values[1].trim()
                    
                    if (countryIso.equals(isoCode, ignoreCase = true)) {
                        Logger.log(TAG, "Found country code: +$dialCode for ISO: $isoCode")
                        // Entries store the dial code without a plus sign, so one is added here;
                        // "1,US" gives "+1".
                        return "+$dialCode"
                    }
                }
            }
            
            Logger.log(TAG, "No country code found for ISO: $isoCode")
            ""
        } catch (e: Exception) {
            Logger.logError(TAG, "Error parsing country codes array", e)
            ""
        }
    }
    
    /**
     * Clears the cached country code.
     * Call this if you need to refresh the country code detection.
     */
    fun clearCountryCodeCache() {
        cachedCountryCode = null
        Logger.log(TAG, "Country code cache cleared")
    }
    
    // =============================================================================================
    // LOGGING HELPER METHODS
    // =============================================================================================
    
    /**
     * Logs the main banner action entry point details.
     */
    private fun logBannerAction(banner: Banner?, contentUrl: String?) {
        Logger.log(TAG, "=== processBannerAction called ===")
        Logger.log(TAG, "Banner: ${banner?.toString() ?: "null"}")
        Logger.log(TAG, "ContentUrl: $contentUrl")
        if (banner != null) {
            Logger.log(TAG, "Banner.clickAction: ${banner.clickAction}")
            Logger.log(TAG, "Banner.clickUrl: ${banner.clickUrl}")
            Logger.log(TAG, "Banner.shareMessage: ${banner.shareMessage}")
        }
    }
    
    /**
     * Logs detailed contentUrl information for debugging.
     */
    private fun logContentUrlDetails(url: String) {
        Logger.log(TAG, "ContentUrl length: ${url.length}")
        Logger.log(TAG, "ContentUrl first 200 chars: ${url.take(200)}")
        Logger.log(TAG, "ContentUrl contains iframe: ${url.contains("<iframe", ignoreCase = true)}")
        Logger.log(TAG, "ContentUrl starts with http: ${url.startsWith("http://") || url.startsWith("https://")}")
    }
    
    /**
     * Logs when no matching action is found with detailed condition check results.
     */
    private fun logNoMatchingAction(banner: Banner?, contentUrl: String?) {
        Logger.log(TAG, "=== No matching condition for banner action ===")
        Logger.log(TAG, "Banner is null: ${banner == null}")
        if (banner != null) {
            Logger.log(TAG, "Banner.clickAction is null/empty: ${banner.clickAction == null || banner.clickAction?.isEmpty() == true}")
            Logger.log(TAG, "Banner.clickUrl is null/empty: ${banner.clickUrl == null || banner.clickUrl?.isEmpty() == true}")
        }
        Logger.log(TAG, "ContentUrl is null/empty: ${contentUrl == null || contentUrl.isEmpty() == true}")
        if (contentUrl != null) {
            Logger.log(TAG, "ContentUrl contains 'http': ${contentUrl.contains("http")}")
        }
    }
    
    companion object {
        private const val TAG = "BannerUtil"
        /**
         * The cache lives in the companion object, so it is shared by every BannerUtil instance
         * for the life of the process, until clearCountryCodeCache() resets it.
         */
        private var cachedCountryCode: String? = null
    }
}
