package com.garrilin.models.bible

/**
 * A book of a bible edition; bibleId points back to the edition.
 */
data class BibleBook(
    val id: String? = null,
    val bibleId: String? = null,
    val name: String? = null
)
