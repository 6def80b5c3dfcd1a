/*
 * Renaming a constant breaks matching with the server's role string.
 */
package com.garrilin.enums

/**
 * Role of a person named on content. Constants are lowercase because Gson matches them to the
 * server's role strings by name.
 */
enum class Role {
    cast,
    director,
    audio
}
