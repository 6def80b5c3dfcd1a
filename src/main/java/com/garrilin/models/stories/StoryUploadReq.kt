package com.garrilin.models.stories

/**
 * Announces a new story; the server answers with the URLs the files go to. duration is in whole
 * seconds.
 */
data class StoryUploadReq(
    val desc: String,
    val duration: Int,
    val profileId: String,
    val profileName: String,
    val profileImage: String,
    val metadata: Metadata,
    val thumbnail: Thumbnail,
    val categoryIds: List<String>?,
    val tags: List<String>?
)
