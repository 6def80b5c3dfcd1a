package com.garrilin.models.stories

/**
 * Body of a report on a story or comment, with the reporting profile, reason and message.
 */
data class ReportReq(
    val objectType: String,
    val objectId: String,
    val profileId: String,
    val profileName: String,
    val profileImage: String,
    val categoryId: String,
    val message: String
)
