package com.garrilin.models.open_ai

/**
 * A message of an earlier assistant conversation, as the history endpoint sends it.
 */
data class HistoryMessage(
    val role: String? = null,
    val message: String = ""
)
