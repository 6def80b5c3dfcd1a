/*
 * Four outcomes of a reels-creation access check: two grants, two denials.
 */
package com.garrilin.enums

enum class CreateReelsAccess {
    GRANTED_BASIC,
    GRANTED_PREMIUM,
    DENIED_FOR_SKIP_USER,
    DENIED_MISSING_AVATAR
}
