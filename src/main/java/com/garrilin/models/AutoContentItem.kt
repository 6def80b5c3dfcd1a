/*
 * Plain value holder for one content entry's id, title, url and image.
 */
package com.garrilin.models

data class AutoContentItem(
    val id: String,
    val title: String,
    val url: String,
    val image: String,
)
