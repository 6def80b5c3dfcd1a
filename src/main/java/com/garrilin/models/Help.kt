/*
 * Holds optional fields for an ordered question and answer; only isExpanded can change after
 * creation, and it starts false.
 */
package com.garrilin.models

data class Help(
    val id: String? = null,
    val order: Int? = null,
    val question: String? = null,
    val answer: String? = null,
    val languageCode: String? = null,
    var isExpanded: Boolean = false
)
