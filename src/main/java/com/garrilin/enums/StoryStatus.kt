/*
 * Renaming a constant breaks its wire value, since the name is sent as it is.
 */
package com.garrilin.enums

/**
 * Moderation state of a story. Names travel as they are in JSON, query strings and parcels, so
 * they must match the server's.
 */
enum class StoryStatus {
    PUBLISHED,
    PENDING,
    PENDING_REVIEW,
    UNLISTED
}
