/*
 * All three fields default to null, so the class can be built with no arguments.
 */
package com.garrilin.models.roku_login

data class RokuLoginCode (
    val id: String? = null,
    val code: String? = null,
    val date: String? = null
)
