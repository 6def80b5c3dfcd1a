package com.garrilin.models

import java.io.Serializable

/**
 * A channel of the live channels row, with the programme airing now. isSelected is set on the
 * device to mark the channel playing in the live player. Serializable because it travels inside
 * categories.
 */
data class LiveChannel(
    val currentTvProgram: Program? = null,
    var isSelected: Boolean? = null
) : Serializable
