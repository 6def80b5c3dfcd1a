/*
 * Builds the list of items for the settings screen from the given AppSettings. An item is kept
 * only if its tag is in a fixed set and is not already shown as an enabled bottom navigation
 * entry. After that, podcasts and developer entries may be appended, and skip or auto-login users
 * lose the account items. Finally deleteMyAccount and logout are moved to the end.
 */
package com.garrilin.utils

import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.models.app_settings.AppSettings

object SettingsItemsUtil {

    fun getSettingsItems(appSettings: List<AppSettings>?, podcastsVisible: Boolean): List<AppSettings> {
        val settingsItems = mutableListOf<AppSettings>()

        // With no bottom navigation items saved, nothing is filtered out as a primary item. The saved
        // list holds disabled items too, which the bar leaves out, so only enabled ones count.
        val primaryItemTags = PreferencesManager.getBottomNavItems()?.filter { it.enabled }?.map { it.tag }?.toSet() ?: emptySet()

        // These settings tags have a bottom navigation entry under a different tag. For example,
        // if an enabled nav item has the tag myList, the wishlist setting is dropped.
        val tagMappings = mapOf(
            "inbox" to "notifications",
            "wishlist" to "myList",
            "downloads" to "downloads"
        )

        val relevantTags = setOf(
            "shop", "help", "language", "profile", "logout", "privacy", "terms",
            "download_options", "login_code_new_menu", "deleteMyAccount", "bible",
            "externalUrl", "my_shorts", "downloads", "inbox", "wishlist",
            "login_code_roku", "enableTvCodeRoku", "contact_us"
        )

        // Input order is kept, and a null list yields only the extras appended below.
        appSettings?.forEach { setting ->
            if (setting.tag in relevantTags) {

                val tagToCheck = tagMappings[setting.tag] ?: setting.tag
                if (tagToCheck !in primaryItemTags) {
                    settingsItems.add(setting)
                }
            }
        }

        if (podcastsVisible) {
            settingsItems.add(
                AppSettings(
                    title = AppController.stringsMap["podcasts"],
                    icon = R.drawable.headphones_icon,
                    tag = "podcasts"
                )
            )
        }

        if (PreferencesManager.getDeveloperMode()) {
            settingsItems.add(
                AppSettings(
                    title = AppController.stringsMap["segment"],
                    icon = R.drawable.ic_baseline_developer_mode_24,
                    tag = "segment"
                )
            )
        }

        if (PreferencesManager.getLoggedWithSkip() || PreferencesManager.isAutoLoginUser()) {
            settingsItems.removeAll { it.tag == "profile" || it.tag == "deleteMyAccount" }
            // The logout item is the same object the caller passed in, so renaming it to
            // create_account changes that object as well.
            settingsItems.find { it.tag == "logout" }?.let { logoutItem ->
                logoutItem.title = AppController.stringsMap["create_account"]
                logoutItem.appSettingInfos?.forEach { setting ->
                    setting.name = AppController.stringsMap["create_account"]
                }
            }
        }

        return rearrangeItems(settingsItems)
    }

    /**
     * Moves deleteMyAccount and then logout to the end, so logout ends up last with
     * deleteMyAccount just before it. A missing item is skipped.
     */
    private fun rearrangeItems(settingsItems: MutableList<AppSettings>): MutableList<AppSettings> {
        val deleteMyAccount = settingsItems.find { it.tag == "deleteMyAccount" }
        val logout = settingsItems.find { it.tag == "logout" }

        deleteMyAccount?.let {
            settingsItems.remove(it)
            settingsItems.add(it)
        }

        logout?.let {
            settingsItems.remove(it)
            settingsItems.add(it)
        }

        return settingsItems
    }
}
