package com.garrilin.models.bible

/**
 * A chapter of a bible book; reference is its display label (for example "John 3").
 */
data class BibleBookChapter(
    val id: String? = null,
    val bibleId: String? = null,
    val reference: String? = null
)
