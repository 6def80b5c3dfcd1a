package com.garrilin.models.stories

import android.net.Uri

/**
 * A story saved by the download manager with the local uri of its file, so it plays offline.
 */
data class DownloadedStory(
    val story: StoryResponse,
    val uri: Uri
)
