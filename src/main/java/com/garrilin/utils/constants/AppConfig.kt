package com.garrilin.utils.constants

/**
 * Build-time app layout that the reseller configuration does not provide.
 */
object AppConfig {

    /**
     * Bottom navigation entries, in display order, as keys NavigationUtil understands. Five at
     * most: that is what a bottom navigation bar shows.
     */
    val bottomNavItems: List<String> = listOf("home", "stories", "create_story", "wishlist", "inbox")
}
