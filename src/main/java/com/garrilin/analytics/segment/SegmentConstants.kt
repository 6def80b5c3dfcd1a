/*
 * Defines the string keys, fixed values, screen and layout names, and event names that the
 * analytics code attaches to Segment calls, so every call site spells them the same way.
 * SegmentSingleton reads the reseller, app, device, language, platform and location keys here,
 * together with VALUE_PLATFORM and NOT_AVAILABLE, when it adds common properties to each track
 * event. Each entry is a const val, so Kotlin inlines the literal into the calling code, and a
 * changed value reaches only callers that are recompiled.
 */
package com.garrilin.analytics.segment

/**
 * Every member is a compile-time String constant, and the object holds no state and needs no
 * setup. The strings themselves are what gets sent, so editing a value changes the name the data
 * is recorded under from then on.
 */
object SegmentConstants {
    //segment data keys
    const val KEY_TITLE = "title"
    const val KEY_CONTENT_TITLE = "contentTitle"
    /**
     * The user id is sent under the short key id, not userId, and the constant is used as it
     * stands so the property keeps one name.
     */
    const val KEY_USER_ID = "id"
    const val KEY_LOGIN_TYPE = "loginType"
    const val KEY_SCREEN = "screen"
    const val KEY_LAYOUT = "layout"
    const val KEY_SERIES = "series"
    const val KEY_SEASON = "season"
    /**
     * The keys from here down to KEY_PLATFORM are filled in by SegmentSingleton on every track
     * event. Any property a caller sets under one of these names is overwritten there.
     */
    const val KEY_RESELLER_ID = "resellerId"
    const val KEY_APP_NAME = "appName"
    const val KEY_APP_SESSION_ID = "appSessionId"
    const val KEY_APP_VERSION = "appVersion"
    const val KEY_DEVICE_TYPE = "deviceType"
    const val KEY_LANGUAGE = "lang"
    const val KEY_PLATFORM = "platform"
    const val KEY_BIRTHDAY = "birthday"
    const val KEY_CHANNEL = "channel"
    const val KEY_SUBTOPIC_NAME = "subtopicName"
    const val KEY_SUBTOPIC_ID = "subtopicId"
    const val KEY_TOPIC_NAME = "topicName"
    const val KEY_TOPIC_ID = "topicId"
    const val KEY_SERIES_ID = "seriesId"
    const val KEY_SEASON_ID = "seasonId"
    const val KEY_CONTENT_ID = "contentId"
    const val KEY_CONTENT_TYPE = "contentType"
    /**
     * This holds the same string as KEY_CONTENT_TYPE, so properties written through either
     * constant land on the single contentType key, and whichever write comes later wins.
     */
    const val CONTENT_TYPE = "contentType"
    const val KEY_TAGS = "tags"
    const val KEY_BANNER_NAME = "bannerName"
    const val KEY_BANNER_ID = "bannerId"
    const val KEY_CATEGORY_NAME = "categoryName"
    const val KEY_CATEGORY_ID = "categoryId"
    const val KEY_LAYOUT_ID = "layoutId"
    /**
     * The VALUE_PROGRESS_0_25 through VALUE_PROGRESS_75_100 labels defined below are four ranges
     * that share the boundaries 25, 50 and 75. Code that picks a label therefore has to decide
     * which side an exact boundary such as 50% falls on.
     */
    const val KEY_PROGRESS = "progress"
    const val KEY_ERROR = "error"
    const val KEY_ERROR_BODY = "errorBody"
    const val KEY_ERROR_MESSAGE = "errorMessage"
    const val KEY_ERROR_CODE = "errorCode"
    const val KEY_ERROR_CODE_NAME = "errorCodeName"
    const val KEY_ERROR_TYPE = "errorType"
    const val KEY_METHOD = "method"
    const val KEY_ERROR_CAUSE = "errorCause"
    const val KEY_STACKTRACE = "stackTrace"
    const val KEY_MESSAGE = "message"
    const val KEY_TYPE = "type"
    const val KEY_EXCEPTION_TYPE = "exceptionType"
    const val KEY_ENDPOINT = "endpoint"
    const val KEY_PRICE = "price"
    const val KEY_CURRENCY = "currency"
    const val KEY_SERVICE_ID = "serviceId"
    const val KEY_SERVICE_NAME = "serviceName"
    const val KEY_DURATION = "duration"
    const val KEY_REGISTER_TYPE = "registerType"
    /**
     * SegmentSingleton always writes this value under KEY_PLATFORM.
     */
    const val VALUE_PLATFORM = "Android"
    const val VALUE_CAST = "cast"
    /**
     * These names use spaced title case like the event names further down, not the camelCase of
     * the property keys, so they read as event names even though they sit in this block.
     */
    const val COMMUNITY_COMMENT_SENT = "Community Comment Sent"
    const val COMMUNITY_SUBTOPIC_VIEWED = "Community Subtopic Viewed"
    const val EVENT_ACTIVE_TIME = "Active Time"
    const val COMMUNITY_COMMENT_REPORTED = "Community Comment Reported"
    const val COMMUNITY_COMMENT_LIKED = "Community Comment Liked"
    const val KEY_COMMENT_ID = "commentId"
    const val KEY_REPORT_CATEGORY_ID = "reportCategoryId"
    const val KEY_MULTIVIEW = "multiview"
    const val KEY_MULTIVIEW_CHANNEL = "multiviewChannel"
    /**
     * The three VALUE_OPENED_FROM_ strings that follow are lower-case, unlike the title-case
     * screen and layout labels.
     */
    const val KEY_OPENED_FROM = "openedFrom"
    const val VALUE_OPENED_FROM_MAIN = "main"
    const val VALUE_OPENED_FROM_PLAYER = "player"
    const val VALUE_OPENED_FROM_DETAILS = "details"
    const val KEY_REPORT_CATEGORY = "reportCategory"
    const val KEY_REPORT_CATEGORY_NAME = "reportCategoryName"
    const val KEY_COUNTRY = "country"
    /**
     * SegmentSingleton writes this fallback for country, state, city or zip when the stored
     * location is absent or that field is null or empty.
     */
    const val NOT_AVAILABLE = "N/A"
    const val KEY_STATE = "state"
    const val KEY_CITY = "city"
    const val KEY_ZIP = "zip"
    const val KEY_MOBILE_USER = "isMobileUser"
    const val KEY_CATEGORY = "category"
    const val KEY_PARENT_COMMENT_ID = "parentCommentId"
    const val KEY_TEXT = "text"
    const val KEY_CREATED_BY_PROFILE_ID = "createdByProfileId"
    const val KEY_CREATED_BY_USER_ID = "createdByUserId"
    const val KEY_NAME = "name"
    const val KEY_VOD = "vod"
    const val KEY_LOGOUT_REASON = "logoutReason"
    const val KEY_TRAILER = "trailer"
    const val KEY_TIMES_WATCHED = "timesWatched"
    const val KEY_AD_NAME = "adName"
    const val KEY_AD_TYPE = "adType"
    const val KEY_REEL = "reel"
    const val KEY_ACCOUNT_PROFILE_ID = "accountProfileId"
    const val KEY_TIME_SPENT = "timeSpent"
    const val KEY_SECONDS_WATCHED = "secondsWatched"
    const val KEY_RADIO = "radio"
    const val KEY_SECONDS = "seconds"
    const val VALUE_SERVICE_METHOD_IN_APP = "android-in-app"
    const val VALUE_SERVICE_METHOD_SUBS = "android-subscription"
    const val VALUE_TYPE_COMMENT = "comment"
    const val VALUE_TYPE_REPLY = "reply"
    const val VALUE_TYPE_ONE_TIME = "one-time"
    const val VALUE_TYPE_SUBSCRIPTION = "subscription"
    /**
     * From here on, the screen names are human-readable titles rather than keys. Several of them
     * equal a LAYOUT_ value (Search, My List, Downloads), so the same string can show up as both a
     * screen and a layout.
     */
    const val SEGMENT_SCREEN_SPLASH = "Splash"
    const val SEGMENT_SCREEN_WELCOME = "Welcome"
    const val SEGMENT_SCREEN_SELECT_PROFILE = "Select Profile"
    const val SEGMENT_SCREEN_MENU = "Menu"
    const val SEGMENT_SCREEN_HOME = "Home"
    const val SEGMENT_SCREEN_COMMUNITY = "Community"
    const val SEGMENT_SCREEN_REELS = "Reels"
    const val SEGMENT_SCREEN_CREATE_REEL = "Create Reel"
    const val SEGMENT_SCREEN_MY_LIST = "My List"
    const val SEGMENT_SCREEN_PLANS = "Plans"
    const val SEGMENT_SCREEN_MY_ACCOUNT = "My Account"
    const val SEGMENT_SCREEN_HELP = "Help"
    const val SEGMENT_SCREEN_LANGUAGES = "Languages"
    const val SEGMENT_SCREEN_TERMS_OF_USE = "Terms Of Use"
    const val SEGMENT_SCREEN_PRIVACY = "Privacy Policy"
    const val SEGMENT_SCREEN_CHANGE_PASSWORD = "Change Password"
    const val SEGMENT_SCREEN_CHANGE_USER_DETAILS = "Change User Details"
    const val SEGMENT_SCREEN_LOGIN = "Login"
    const val SEGMENT_SCREEN_REGISTER = "Register"
    const val SEGMENT_SCREEN_FORGOT_PASSWORD = "Forgot Password"
    const val SEGMENT_SCREEN_TV_CODE = "Login TV Code"
    const val SEGMENT_SCREEN_VIDEO_PLAYER = "Video Player"
    const val SEGMENT_SCREEN_MICRO_SERIES = "Micro Series"
    const val SEGMENT_SCREEN_SEARCH = "Search"
    const val SEGMENT_SCREEN_CONTENT_DETAILS = "Content Details"
    /**
     * LAYOUT_NOTIFICATION is singular, while SEGMENT_SCREEN_NOTIFICATION further down is plural,
     * so the two strings differ even though the names look alike.
     */
    const val LAYOUT_DEEP_LINK = "Deep Link"
    const val LAYOUT_NOTIFICATION = "Notification"
    const val SEGMENT_SCREEN_DOWNLOADS = "Downloads"
    const val SEGMENT_SCREEN_NOTIFICATION = "Notifications"
    /**
     * LOGIN_TYPE_VALUE_GMAIL sends the text Google, so its constant name and its value do not
     * match.
     */
    const val LOGIN_TYPE_AUTO = "Auto Login"
    const val LOGIN_TYPE_VALUE_GMAIL = "Google"
    const val LOGIN_TYPE_VALUE_FACEBOOK = "Facebook"
    const val LOGIN_TYPE_VALUE_EMAIL = "Email"
    const val LOGIN_TYPE_SKIP = "Skip Login"
    const val SEGMENT_SCREEN_CREATE_PROFILE = "Create Profile"
    const val SEGMENT_SCREEN_EDIT_PROFILE = "Edit Profile"
    const val LAYOUT_FEATURED_CONTENT = "Featured Content"
    const val VALUE_RELATED_CONTENT = "Related Content"
    /**
     * This equals VALUE_RELATED_CONTENT, so both constants produce identical data.
     */
    const val LAYOUT_RELATED_CONTENT = "Related Content"
    const val LAYOUT_SEASON = "Season"
    const val LAYOUT_INSIDE_IQ = "Inside IQ"
    const val SEGMENT_SCREEN_DOWNLOAD_OPTIONS = "Download Options"
    const val VALUE_PROGRESS_0_25 = "0%-25%"
    const val VALUE_PROGRESS_25_50 = "25%-50%"
    const val VALUE_PROGRESS_50_75 = "50%-75%"
    const val VALUE_PROGRESS_75_100 = "75%-100%"
    /**
     * CATEGORY_EPG_FROM_PLAYER differs from CATEGORY_EPG_FROM_TAB only by the Player suffix, and
     * that suffix is the only thing separating the two in the sent data.
     */
    const val CATEGORY_EPG_FROM_TAB = "EPG"
    const val LAYOUT_EPG_FROM_PLAYER = "Player"
    const val CATEGORY_EPG_FROM_PLAYER = "EPG Player"
    const val CATEGORY_LIVE_PLAYER = "Live Player"
    const val LAYOUT_SEARCH = "Search"
    const val LAYOUT_MY_LIST = "My List"
    const val LAYOUT_VIEW_ALL = "View All"
    const val LAYOUT_DOWNLOADS = "Downloads"
    const val LAYOUT_MY_PURCHASES = "My Purchases"
    /**
     * The logout reason labels are spelled in spaced title case, like the screen names.
     */
    const val LOGOUT_REASON_CREATE_ACCOUNT = "Create Account"
    const val LOGOUT_REASON_DELETE_ACCOUNT = "Delete Account"
    const val LOGOUT_REASON_AUTO_LOGOUT = "Auto Logout"
    const val LOGOUT_REASON_MANUAL_LOGOUT = "Manual Logout"
    const val LOGOUT_REASON_EXPIRED_REFRESH_TOKEN = "Expired Refresh Token"
    /**
     * These reel names use the same spaced title case as the event names below.
     */
    const val REEL_CREATED = "Reel Created"
    const val ERROR_UPLOADING_REEL = "Error Uploading Reel"
    const val REEL_SHARED = "Reel Shared"
    const val REEL_REPORTED = "Reel Reported"
    const val REEL_LIKED = "Reel Liked"
    const val REEL_COMMENT_SENT = "Reel Comment Sent"
    const val REEL_AMOUNT_WATCHED = "Reel Amount Watched"
    /**
     * These are lower-case labels, unlike the title-case screen and event names around them.
     */
    const val ERROR_TYPE_START = "start"
    const val ERROR_TYPE_PLAYING = "playing"

    //segment events
    const val EVENT_SCREEN = "Screen"
    const val EVENT_SHARE_CONTENT = "Share Content"
    const val EVENT_CLICK_BANNER = "Click Banner"
    const val EVENT_OPEN_NOTIFICATION = "Open Notification"
    const val EVENT_API_CALL_FAILED = "API Call Failed"
    const val EVENT_PLAYBACK_ERROR = "Playback Error"
    const val EVENT_AD_REQUESTED = "Ad Requested"
    const val EVENT_AD_DISPLAYED = "Ad Displayed"
    const val EVENT_AD_FAILED = "Ad Failed"
    const val EVENT_VIDEO_CONTENT_STARTED = "Video Content Started"
    const val EVENT_VIDEO_CONTENT_PLAYBACK_INTERRUPTED = "Video Content Playback Interrupted"
    const val EVENT_VIDEO_CONTENT_PLAY_PROGRESS = "Video Content Play Progress"
    const val EVENT_VIDEO_CONTENT_WATCHED = "Video Content Watched"
    const val EVENT_CONTENT_CAST = "Content Cast"
    const val EVENT_TAB_CLICKED = "Tab Clicked"
    const val EVENT_CONTENT_VIEWED = "Content Viewed"
    const val EVENT_CONTENT_LIKED = "Content Liked"
    const val EVENT_CONTENT_DISLIKED = "Content Disliked"
    const val EVENT_REGISTER_SUCCESS = "Register Success"
    const val EVENT_REGISTER_ERROR = "Register Error"
    const val EVENT_LOGIN_SUCCESS = "Login Success"
    const val EVENT_LOGIN_ERROR = "Login Error"
    const val EVENT_LOGOUT = "Logout"
    const val EVENT_CONTENT_SEARCH = "Content Search"
    const val EVENT_BUY_SERVICE_SUCCESS = "Buy Service Success"
    const val EVENT_BUY_SERVICE_ERROR = "Buy Service Error"
    const val EVENT_IDENTIFY = "Identify"
    const val EVENT_INSIDE_CHAT_OPENED = "Inside Chat Opened"
    /**
     * The value says Comment Sent, not Posted, as does EVENT_CHAT_GPT_COMMENT_POSTED below. Search
     * the data by the value, not the constant name.
     */
    const val EVENT_INSIDE_CHAT_COMMENT_POSTED = "Inside Chat Comment Sent"
    const val EVENT_CHAT_GPT_OPENED = "Inside Chat GPT Opened"
    const val EVENT_CHAT_GPT_COMMENT_POSTED = "Inside Chat GPT Comment Sent"
    const val EVENT_CONTENT_DOWNLOAD_STARTED = "Content Download Started"
    const val EVENT_CONTENT_DOWNLOAD_COMPLETED = "Content Download Completed"
    const val EVENT_CONTENT_ADDED_TO_WISHLIST = "Content Added to Wishlist"
    const val EVENT_CONTENT_REMOVED_FROM_WISHLIST = "Content Removed from Wishlist"
    const val EVENT_APPROVE_CTV_LOGIN = "Approve CTV Login"
}
