/*
 * Builds the ordered list of bottom navigation entries by mapping each key in
 * AppConfig.bottomNavItems to an AppSettings carrying that key, an icon resource and a title
 * looked up in AppController.stringsMap. The home entry is the only one whose icon and title are
 * chosen at run time, through a boolean resource and ResellerProvider. Keys with no matching
 * branch are skipped.
 */
package com.garrilin.utils

import android.content.Context
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.data.ResellerProvider
import com.garrilin.models.app_settings.AppSettings
import com.garrilin.utils.constants.AppConfig

object NavigationUtil {

    fun getBottomNavItems(context: Context):List<AppSettings> {
        // The result keeps the order of AppConfig.bottomNavItems, and a repeated key adds a second
        // entry, so the tab order is set entirely by that config list.
        var navigationItems = mutableListOf<AppSettings>()

        AppConfig.bottomNavItems.forEach {
            when(it) {
                "stories" -> {
                    val storiesMenu = AppSettings(null, null, "stories")
                    storiesMenu.icon = R.drawable.shorts_icon
                    // Titles come from a map lookup, so a missing key leaves the title null
                    // instead of failing.
                    storiesMenu.title = AppController.stringsMap["reels_main_tab_title"]
                    navigationItems.add(storiesMenu)
                }
                "wishlist" -> {
                    val wishlistMenu = AppSettings(null, null, "wishlist")
                    wishlistMenu.icon = R.drawable.list_menu_icon
                    wishlistMenu.title = AppController.stringsMap["my_list"]
                    navigationItems.add(wishlistMenu)
                }
                "home" -> {
                    val homeMenu = AppSettings(null, null, "home")
                    homeMenu.icon = getHomeIcon(context)
                    homeMenu.title = getHomeTitle()
                    navigationItems.add(homeMenu)
                }
                "inbox" -> {
                    val inboxMenu = AppSettings(null, null, "inbox")
                    inboxMenu.icon = R.drawable.baseline_notifications_24
                    inboxMenu.title = AppController.stringsMap["messages"]
                    navigationItems.add(inboxMenu)
                }
                "community" -> {
                    val communityMenu = AppSettings(null, null, "community")
                    communityMenu.icon = R.drawable.community_icon
                    communityMenu.title = AppController.stringsMap["community"]
                    navigationItems.add(communityMenu)
                }
                "downloads" -> {
                    val downloadMenu = AppSettings(null, null, "downloads")
                    downloadMenu.icon = R.drawable.download_icon
                    downloadMenu.title = AppController.stringsMap["downloads"]
                    navigationItems.add(downloadMenu)
                }
                "create_story" -> {
                    // This entry is added only when StoriesUtil.showCreateReelsButton() returns
                    // true, and unlike the others it gets no icon or title here.
                    if (StoriesUtil.showCreateReelsButton())
                        navigationItems.add(AppSettings(null, null, "create_story"))
                }
            }
        }

        return navigationItems
    }

    /**
     * The isMyAppsReseller boolean resource decides the icon, so resource overrides can swap it
     * without code changes.
     */
    private fun getHomeIcon(context: Context) =
        if (context.resources.getBoolean(R.bool.isMyAppsReseller)) R.drawable.home_nav_icon
        else R.drawable.baseline_home_24


    /**
     * When ResellerProvider allows it, the app_name string resource replaces the "home" entry from
     * stringsMap.
     */
    private fun getHomeTitle() =
        if (ResellerProvider.showAppNameAsTitleForHome()) AppController.mInstance.getString(R.string.app_name)
        else AppController.stringsMap["home"]
}
