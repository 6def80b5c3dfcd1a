/*
 * Names four content-list screens: my list, purchases, downloads and episodes.
 */
package com.garrilin.enums

enum class ContentListScreens {
    MY_LIST,
    MY_PURCHASES,
    DOWNLOADS,
    VOD_EPISODES
}
