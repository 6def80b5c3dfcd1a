/*
 * Wraps the single badword boolean carried by a response.
 */
package com.garrilin.models

data class BadWordsResponseModel(
    val badword: Boolean
)
