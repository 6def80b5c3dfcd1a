package com.garrilin.models.bible

/**
 * The text of a chapter, as HTML.
 */
data class BibleBookChapterContent(
    val content: String? = null
)
