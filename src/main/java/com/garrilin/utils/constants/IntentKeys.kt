/*
 * Holds the string keys that the header comment labels as intent keys, so the code that stores a
 * value by name and the code that reads it back can share one constant. Each entry is a const val,
 * so Kotlin copies the text into every caller at compile time, and a changed value takes effect
 * only in code that is rebuilt. No two entries share a value, so a value stored under one key is
 * never returned when reading with another.
 */
package com.garrilin.utils.constants

//Intent Keys
object IntentKeys {
    /**
     * APP_LAYOUT, CATEGORY_APP_LAYOUT and APP_LAYOUT_ID are three different strings, so a value
     * put under one is not found when read with another; the writer and the reader must use the
     * same constant.
     */
    const val APP_LAYOUT = "app_layout"
    const val CONTENT_LIST = "content_list"
    const val CATEGORY_NAME = "category_name"
    const val CATEGORY_ID = "category_id"
    const val CATEGORY_TITLE = "category_title"
    const val DROPDOWN_CATEGORY = "dropdown_category"
    const val CATEGORY_APP_LAYOUT = "category_app_layout"
    const val PAGE_INDEX = "page_index"
    const val QUERY = "query"
    const val SEARCH_PARAM = "search_param"
    const val STORY = "story"
    const val PROFILE_NAME = "profile_name"
    const val CONTENT_INFO = "content_info"
    const val PLAYER_PARAMS = "player_params"

    // Notifications
    const val NOTIFICATION_TITLE = "notification_intent_title"
    /**
     * Like the title key above, these values carry a notification_intent_ prefix that the constant
     * names leave out, and the topic, subtopic, comment and reply ids further down do the same;
     * the NOTIFICATION_OPEN_ keys do not use this prefix.
     */
    const val NOTIFICATION_MESSAGE = "notification_intent_message"
    const val NOTIFICATION_CONTENT_ID = "notification_intent_content_id"
    const val NOTIFICATION_CONTENT_TYPE = "notification_intent_content_type"

    /**
     * Differs from PLAYER_PARAMS only by the _key suffix, yet it is a separate key, because
     * "player_params" and "player_params_key" never match each other.
     */
    const val PLAYER_PARAMS_KEY = "player_params_key"
    const val FETCH_FROM_CACHE = "fetch_from_cache"

    const val FROM_MAIN = "from_main"
    const val PAUSE_PLAYER = "pause_player"
    const val FROM_SCREEN = "from_screen"
    const val FINISH_PLAYER_ACTIVITY = "finish_player_activity"
    const val FILE_PATH = "file_path"
    const val URI = "uri"
    const val WEB_VIEW_URL = "web_view_url"

    const val PODCAST_URL = "podcast_url"
    const val PREVIEW_IMAGE = "preview_image"
    const val SELECTED_VIDEO = "selected_video"
    const val BACKGROUND_COLOR = "background_color"

    const val TABS_UI = "tabs_ui"
    const val APP_LAYOUT_ID = "app_layout_id"
    const val FIELDS_FOR_SCREEN = "fields_for_screen"
    const val BACKGROUND_FOR_SCREEN = "background_for_screen"
    const val TITLE = "title"
    const val CONTENT_TYPE = "content_type"

    const val STORIES_SEARCH_TAB = "stories_search_tab"

    const val VIDEO_ON_DEMAND = "video_on_demand"

    const val LAYOUT_NAME = "layout_name"
    const val ID = "id"


    const val REPORT_CATEGORY_NAME = "report_category_name"
    const val REPORT_CATEGORY_ID = "report_category_id"
    const val OPENED_FROM = "opened_from"

    const val IS_LAST_REGISTER_SCREEN = "is_last_register_screen"
    const val NUMBER_OF_REGISTER_SCREEN = "number_of_register_screen"
    const val NUMBER_OF_TOTAL_SCREENS = "number_of_total_screens"
    const val ADDITIONAL_REGISTER_SCREENS = "additional_register_screens"

    const val IS_NEW_USER = "is_new_user"

    const val PROFILE_ID = "profile_id"
    /**
     * Unlike the other entries, this value is a dotted, reverse-domain string rather than a short
     * snake_case name, the form Android uses for Intent action names, and it has to stay exactly
     * as written to match elsewhere.
     */
    const val INSTAGRAM_STORY_SHARE_INTENT = "com.instagram.share.ADD_TO_STORY"
    const val PURCHASED_PLANS = "purchased_plans"
    const val VIABLE_PLANS = "viable_plans"
    const val PURCHASE_LINKS = "purchase_links"

    const val VOD_ID = "vod_id"
    const val EDIT_PROFILE = "edit_profile"
    const val SERIES_ID = "series_id"
    const val SERIES_TITLE = "series_title"
    const val IS_FROM_EPISODE_VIEW = "is_from_episode_view"
    const val IS_FROM_REGISTER = "is_from_register"

    const val PODCAST_OFFLINE = "podcast_offline"
    const val PODCAST_SEEK_POSITION = "podcast_seek_position"
    const val DEEPLINK_STORY = "deeplink_story"
    const val DEEPLINK_VOD_DETAILS = "deeplink_vod_details"

    const val OBJECT_ID = "object_id"
    const val CONTENT_ID = "content_id"
    const val COMMENTS_INFO = "comments_info"
    /**
     * The stored string is "fcm_notification", without the word received from the constant name,
     * so any code that matches on the raw text must use that value.
     */
    const val FCM_NOTIFICATION_RECEIVED = "fcm_notification"
    const val NOTIFICATION_TOPIC_ID = "notification_intent_topic_id"
    const val NOTIFICATION_SUBTOPIC_ID = "notification_intent_subtopic_id"
    const val NOTIFICATION_COMMENT_ID = "notification_intent_comment_id"
    const val NOTIFICATION_REPLY_ID = "notification_intent_reply_id"
    const val COMMUNITY_COMMENT_ANALYTICS_INFO = "community_comment_analytics_info"
    const val NOTIFICATION_OPEN_COMMUNITY = "notification_open_community"
    const val NOTIFICATION_OPEN_COMMENT = "notification_open_comment"
    const val NOTIFICATION_OPEN_CHANNEL = "notification_open_channel"
    const val PODCAST_PLAY = "podcast_play"
    const val PODCAST_PAUSE = "podcast_pause"
    const val PODCAST_STOP = "podcast_stop"
    const val PODCAST_START = "podcast_start"
    /**
     * Distinct from PODCAST_SEEK_POSITION above, because "podcast_seek" and
     * "podcast_seek_position" are compared as whole strings and one never stands in for the other.
     */
    const val PODCAST_SEEK = "podcast_seek"

    const val PODCAST_FORWARD = "podcast_forward"
    const val PODCAST_REWIND = "podcast_rewind"
    const val IMAGE_TYPE = "image_type"

    const val NOTIFICATION_OPEN_RADIO = "notification_open_radio"
    const val NOTIFICATION_OPEN_VOD = "notification_open_vod"

    const val ORDER = "order"
    const val VOD_IN_TAB = "vod_in_tab"

    const val ANALYTICS_PARAMS = "analytics_params"
    const val INPUT_DATA_KEY = "input_data_key"
}
