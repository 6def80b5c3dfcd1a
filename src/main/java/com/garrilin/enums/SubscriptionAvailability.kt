/*
 * Only AVAILABLE allows a purchase; the two denials name their cause for the message shown.
 */
package com.garrilin.enums

/**
 * Whether a plan may be bought now; a server error is kept apart from an existing subscription so
 * the screen can say which it was.
 */
enum class SubscriptionAvailability {
    AVAILABLE,
    NOT_AVAILABLE_ALREADY_HAS_SUBSC,
    NOT_AVAILABLE_SERVER_ERROR
}
