/*
 * Passes an API key to the shared BanubaManager instance, using the given token if it is not empty
 * and otherwise the stored reseller key, with all spaces removed.
 */
package com.garrilin.utils

import unnamed.BanubaManager

object BanubaUtil {
    /**
     * Initialize Banuba Sdk Manager
     */
    fun initializeBanuba(apiToken: String?) {
        if (apiToken.isNullOrEmpty()) {
            initializeBanuba()
        } else {
            BanubaManager.getInstance().initialize(apiToken.replace(" ", ""))
        }
    }

    fun initializeBanuba() {
        val banubaAPIKey = PreferencesManager.getFullReseller()?.banubaAPIKey?.apiKey
        // Initialization still runs when no stored key exists; it receives an empty string instead
        // of being skipped.
        if (banubaAPIKey.isNullOrEmpty())
            BanubaManager.getInstance().initialize("")
        else
            BanubaManager.getInstance().initialize(banubaAPIKey.replace(" ", ""))
    }
}
