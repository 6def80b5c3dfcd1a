/*
 * Bundles chat appearance settings, mostly color and icon strings, with an optional numeric chat
 * limit.
 */
package com.garrilin.models

/**
 * Every property is nullable, so readers must handle any setting being absent.
 */
data class InsideIqConfig(val chatIcon: String?, val viewBackgroundColor: String?,
                          val rightBubbleColor: String?, val leftBubbleColor: String?,
                          val rightBubbleTextColor: String?, val leftBubbleTextColor: String?,
                          val sendButtonColor: String?, val inputBackgroundColor: String?,
                          val inputTextColor: String?, val topNavColor: String?,
                          val textColor: String?, val chatLimit: Int?)
