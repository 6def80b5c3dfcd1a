/*
 * Two values, one for each search screen the top bar can open.
 */
package com.garrilin.enums

/**
 * Which search screen the top bar opens: the video catalogue or the stories search.
 */
enum class SearchType {
    VODS_SEARCH,
    STORIES_SEARCH
}
