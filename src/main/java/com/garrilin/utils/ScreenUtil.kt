/*
 * Maps a screen-size label to a grid column count, and any unknown label gets 4, the same as
 * normal.
 */
package com.garrilin.utils

object ScreenUtil {
    fun getColumnsForGrid(screenSize: String): Int {
        return when(screenSize) {
            "xlarge" -> 6
            "large" -> 5
            "large-land" -> 7
            "normal-land" -> 6
            "small-land" -> 5
            "small" -> 3
            "normal" -> 4
            else -> 4
        }
    }
}
