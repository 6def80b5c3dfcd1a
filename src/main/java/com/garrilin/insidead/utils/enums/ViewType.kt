/*
 * Enumerates view types, each carrying a string value; PREROLL is the only one.
 */
package com.garrilin.insidead.utils.enums

enum class ViewType(
    val value: String,
) {
    PREROLL("PREROLL")
}
