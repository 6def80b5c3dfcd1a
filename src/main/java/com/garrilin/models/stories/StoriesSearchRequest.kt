package com.garrilin.models.stories

/**
 * Body of the stories, categories and hashtags searches: free text, or the hashtag or category
 * whose stories are wanted.
 */
data class StoriesSearchRequest(
    val query: String?,
    val hashtagId: String? = null,
    val categoryId: String? = null
)
