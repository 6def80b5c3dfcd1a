/*
 * GRANTED alone allows interaction; each denial names what the user lacks.
 */
package com.garrilin.enums

/**
 * Whether the user may like, comment or share reels; the two denials lead to different prompts.
 */
enum class ReelsInteractionAccess {
    GRANTED,
    DENIED_FOR_SKIP_USER,
    DENIED_MISSING_AVATAR
}
