/*
 * Each loaded page carries one value, telling the feed where its stories go.
 */
package com.garrilin.enums

/**
 * Which way a stories page was loaded: the first page, older stories above (UP) or newer ones
 * below (DOWN); feeds prepend UP pages and append DOWN pages.
 */
enum class PageDirection {
    INITIAL,
    UP,
    DOWN
}
