/*
 * Holds the names under which values are saved in SharedPreferences: keys inside a file, and at
 * the end the names of the files themselves. Lookups match the exact string, so changing a value
 * here means data already saved under the old name is no longer found.
 */
package com.garrilin.utils.constants

//SharedPreferences Keys
object SharedPrefKeys {
    /**
     * The value is the PREF_APP_PREFERENCES text, then a space, then .selected-language. TOKEN,
     * USER and STRINGS follow the same pattern with their own file names. The prefix is written
     * out as literal text rather than built from those constants, so renaming a file constant
     * leaves these keys unchanged.
     */
    const val SELECTED_LANGUAGE = "app.application.keys .selected-language"
    const val GEO_LOCATION = "geo_location"
    const val COUNTRY_CODE = "country-code"
    const val COUNTRY_NAME = "country-name"
    const val DEVICE_ID = "device_id"
    const val DEVICE_KIND = "device_kind"
    const val RECENT_SEARCHES = "recent_searches"
    const val TAB_LAYOUT_CONTENT = "tab_layout_content"
    const val LOGGED_WITH_AUTO_LOGIN = "logged_with_auto_login"
    const val HAS_UNREAD_NOTIFICATIONS = "has_unread_notifications"
    const val AVAILABLE_FEATURES = "available_features"
    const val GENERATED_APP_SESSION_ID = "generatedAppSessionId"
    const val DOWNLOAD_OVER_WIFI_ONLY = "download_over_wifi_only"
    const val DOWNLOAD_SIZE = "download_size"
    const val REGISTER_CONFIG = "register_config"
    const val LAST_LOGGED_IN_ACCOUNT_PROFILE = "last_logged_in_account_profile"
    const val PREF_USER_PREFERENCES = "user.application.keys"
    const val TOKEN = "user.application.keys .token"
    const val USER = "user.application.keys .user"
    const val PREF_APP_PREFERENCES = "app.application.keys"
    /**
     * Ends with a hyphen, so appending text to it yields a family of longer keys that all share
     * this prefix.
     */
    const val STRINGS = "strings.application.keys .language-"
    const val FREEMIUM_STORIES = "freemium_stories"
    const val REELS_SCREENS = "reels_screens"
    const val FCM_TOKEN = "fcm-token"
    const val STORIES_CATEGORIES = "stories_categories"
    const val STORIES_CATEGORIES_PAGE = "stories_categories_page"
    const val STORY_REPLIES_PAGING_INFO = "story_replies_paging_info"
    const val TOPIC_REPLIES_PAGING_INFO = "topic_replies_paging_info"
    const val UNREAD_NOTIFICATIONS = "unread_notifications"
    const val BOTTOM_NAV_ITEMS = "bottom_nav_items"
    const val RESELLER_COLORS = "reseller_colors"
    const val DEVELOPER_MODE = "developer_mode"
    const val BASIC_RESELLER = "basic_reseller"
    const val FULL_RESELLER = "full_reseller"
    const val LOGGED_WITH_SKIP = "logged_with_skip"
    const val TRENDING_STORIES_PAGE = "trending_stories_page"
    const val LAST_POST_TIME_KEY = "post_time"
    const val POST_HISTORY_KEY = "post_history"
    /**
     * The saved key is the exact string timeGeoRetreival, in camelCase unlike most keys here.
     * Renaming the constant is harmless, but editing the string loses any values saved under it.
     */
    const val GEO_RETRIEVAL_TIME = "timeGeoRetreival"

    // SharedPreferences Files
    const val PREF_DEVICE_PREFERENCES = "device.application.keys"
    const val PREF_STRINGS_PREFERENCES = "strings.application.keys"



}
