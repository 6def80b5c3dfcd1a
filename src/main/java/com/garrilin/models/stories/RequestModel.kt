package com.garrilin.models.stories

/**
 * Body for likes and share links: the object acted on and the profile acting.
 */
data class RequestModel(
    val objectType: String?,
    val objectId: String?,
    val profileId: String?,
    val profileName: String?,
    val profileImage: String?
)
