/*
 * Serializable data for one bottom navigation entry.
 */
package com.garrilin.models.bottom_navigation

import java.io.Serializable

/**
 * Order defaults to 0; icon is nullable and can be reassigned.
 */
data class BottomNavItem(
    val title: String,
    val type: String,
    var icon: Int?,
    val order: Int = 0
) : Serializable {
}
