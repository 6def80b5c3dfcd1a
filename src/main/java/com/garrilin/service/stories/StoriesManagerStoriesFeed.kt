package com.garrilin.service.stories

import com.garrilin.api.RetrofitManager
import com.garrilin.enums.PageDirection
import com.garrilin.enums.StoryStatus
import com.garrilin.models.stories.CategoryStoriesInfo
import com.garrilin.models.stories.GetStoriesResponse
import com.garrilin.models.stories.StoriesInfo
import com.garrilin.utils.Logger
import com.garrilin.utils.StoriesUtil

/**
 * Load the stories feed for the given categoryID [categoryIds]
 * @param page: Int - the page from which the stories should be loaded
 * @param size: the size of the page
 * @param categoryIds: the category id
 * @param pageDirection:PageDirection - the direction of the load
 * @param downloadPartially: Boolean - if the story is loaded partially or completely
 */
internal suspend fun storiesFeedRequest(
    page: Int,
    size: Int,
    categoryIds: List<String>?,
    storiesManager: StoriesManager,
    pageDirection: PageDirection?,
    downloadPartially: Boolean
): Result<GetStoriesResponse> = with(storiesManager) {

    val result = RetrofitManager.getInstance().apiAuthInterface.getStoriesFeed(page, size, categoryIds)

    result.onSuccess { response ->
        Logger.log(TAG, "get stories feed on Success")
        // Stories that are not PUBLISHED are dropped before posting. A page made up only of
        // unpublished stories is posted as empty, like a page with no content.
        val storiesPublished = response.content.filter {
            it.status == StoryStatus.PUBLISHED
        }

        if (storiesPublished.isNotEmpty()) {
            // Only the first category id labels the posted result, even when several ids were sent
            // in the request.
            if (!categoryIds.isNullOrEmpty()) {
                _categoryStories.postValue(
                    CategoryStoriesInfo(
                        storiesPublished,
                        page,
                        categoryIds[0],
                        pageDirection
                    )
                )
            } else {
                _forYouStories.postValue(StoriesInfo(storiesPublished, page))
            }

            // Downloading is only prepared for published stories, and only when at least one of
            // them is not already downloaded.
            val storiesDownloaded = StoriesUtil.areStoriesDownloaded(storiesPublished)
            if (!storiesDownloaded) {
                prepareStoriesForDownload(storiesPublished, videoQuality, downloadPartially)
            }
        } else {
            // An empty page is still posted with its page number and direction, so observers can
            // tell that this direction has run out.
            if (!categoryIds.isNullOrEmpty()) {
                _categoryStories.postValue(
                    CategoryStoriesInfo(
                        arrayListOf(),
                        page,
                        categoryIds[0],
                        pageDirection
                    )
                )
            } else {
                _forYouStories.postValue(StoriesInfo(arrayListOf(), page))
            }
        }
    }

    result.onFailure {
        // Null tells the stream that asked that the request failed.
        if (!categoryIds.isNullOrEmpty()) _categoryStories.postValue(null) else _forYouStories.postValue(null)
        Logger.logError(TAG, "get stories feed on Failure ", it)
    }
    return result

}
