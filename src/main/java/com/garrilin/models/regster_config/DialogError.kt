/*
 * Pairs a field identifier with optional error text for that field.
 */
package com.garrilin.models.regster_config

data class DialogError(val field: String, val error: String?)
