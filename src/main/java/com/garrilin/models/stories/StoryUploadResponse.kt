package com.garrilin.models.stories

/**
 * The new story's id and the pre-signed URLs for the video, the thumbnail and the done signal.
 */
data class StoryUploadResponse(
    val id: String,
    val storyUploadFileUrl: String,
    val storyThumbnailUploadFileUrl: String,
    val storyDoneFileUrl: String
)
