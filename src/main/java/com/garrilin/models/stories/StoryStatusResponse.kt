package com.garrilin.models.stories

import com.garrilin.enums.StoryStatus

/**
 * Moderation state of one story, polled after upload.
 */
data class StoryStatusResponse(
    val status: StoryStatus? = null
)
