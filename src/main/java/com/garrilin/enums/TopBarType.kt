/*
 * Two bars, chosen by where the screen was opened from.
 */
package com.garrilin.enums

/**
 * A screen opened from the main tabs shows the main top bar; opened from settings it shows the
 * settings bar with a back button.
 */
enum class TopBarType {
    MAIN_TOP_BAR,
    SETTINGS_TOP_BAR
}
