package com.garrilin.models

/**
 * One avatar the user can pick as a profile image. Locked avatars are shown but can't be chosen;
 * tags lets the avatar list be narrowed to one group (kids, teens...).
 */
data class Avatars(
    val url: String? = null,
    val locked: Boolean? = null,
    val tags: List<String>? = null
)
