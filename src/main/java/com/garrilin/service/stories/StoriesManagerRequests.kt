/*
 * Request and download helpers that work with a StoriesManager, either as receiver or as argument.
 * Each feed request posts its outcome to one of the manager's LiveData fields. When a page has
 * stories not yet downloaded, the request hands them to the manager's prepareStoriesForDownload
 * with its videoQuality. prepareStoriesDownloadTask turns stories into Media3 DownloadRequests for
 * StoriesDownloadService, and nativeAdCallback forwards ad events to the manager's
 * nativeAdMutable. Each request returns the API Result it received, so callers can still branch on
 * success or failure.
 */
package com.garrilin.service.stories

import android.net.Uri
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloadService
import com.garrilin.api.RetrofitManager
import com.garrilin.application.AppController
import com.garrilin.enums.PageDirection
import com.garrilin.enums.Sort
import com.garrilin.enums.StoryStatus
import com.garrilin.enums.VideoQuality
import com.garrilin.insidead.InsideAdView
import com.garrilin.insidead.callbacks.InsideAdCallback
import com.garrilin.insidead.models.InsideAd
import com.garrilin.models.nativeads.ReelAd
import com.garrilin.models.stories.GetStoriesResponse
import com.garrilin.models.stories.SearchStoriesInfo
import com.garrilin.models.stories.StoriesInfo
import com.garrilin.models.stories.StoriesSearchRequest
import com.garrilin.models.stories.StoryResponse
import com.garrilin.models.stories.UserStoriesInfo
import com.garrilin.utils.DefaultGson
import com.garrilin.utils.Logger
import com.garrilin.utils.StoriesUtil
import com.garrilin.utils.download.StoriesDownloadHelper
import org.json.JSONObject

/**
 * Trending feed page. Like the For You feed, only published stories are posted and a failure posts
 * null so the tab can fall back to downloaded stories.
 */
internal suspend fun trendingStoriesRequest(
    page: Int,
    size: Int,
    storiesManager: StoriesManager,
    downloadPartially: Boolean
): Result<GetStoriesResponse> = with(storiesManager) {
    val result = RetrofitManager.getInstance().apiAuthInterface.getStoriesTrendingFeed(page, size)
    result.onSuccess { response ->
        Logger.log(TAG, "get trending stories on Success")
        // Unpublished stories are dropped before posting, so a page can hold fewer than size items
        // while keeping its page number. Example: with size 10 and two unpublished stories, 8 are
        // posted under the same page.
        val storiesPublished = response.content.filter { it.status == StoryStatus.PUBLISHED }
        _trendingStories.postValue(StoriesInfo(storiesPublished, page))
        // The download check runs on the filtered list, so this feed queues only published
        // stories.
        if (storiesPublished.isNotEmpty() && !StoriesUtil.areStoriesDownloaded(storiesPublished)) {
            prepareStoriesForDownload(storiesPublished, videoQuality, downloadPartially)
        }
    }
    result.onFailure {
        _trendingStories.postValue(null)
        Logger.logError(TAG, "get trending stories on Failure ", it)
    }
    return result
}

/**
 * Search results page of 5, the page size the search grids use, so a grid position maps to the
 * same page here.
 */
internal suspend fun searchStoriesRequest(
    page: Int,
    body: StoriesSearchRequest,
    pageDirection: PageDirection?,
    storiesManager: StoriesManager,
    downloadPartially: Boolean
): Result<List<StoryResponse>> = with(storiesManager) {
    // The sort is fixed to RELEVANCE. A failed search posts nothing, so observers keep the last
    // results they received.
    val result = RetrofitManager.getInstance().apiAuthInterface.getStoriesSearchResults(Sort.RELEVANCE, page, 5, body)
    result.onSuccess { stories ->
        Logger.log(TAG, "search stories on Success")
        _searchStories.postValue(SearchStoriesInfo(stories, pageDirection))
        if (stories.isNotEmpty() && !StoriesUtil.areStoriesDownloaded(stories)) {
            prepareStoriesForDownload(stories, videoQuality, downloadPartially)
        }
    }
    result.onFailure {
        Logger.logError(TAG, "search stories on Failure ", it)
    }
    return result
}

/**
 * One profile's published stories (no statuses filter), the same stream UserStoriesFragment counts
 * positions in.
 */
internal suspend fun userStoriesRequest(
    profileId: String,
    page: Int,
    size: Int,
    storiesManager: StoriesManager,
    pageDirection: PageDirection?,
    downloadPartially: Boolean
): Result<GetStoriesResponse> = with(storiesManager) {
    val result = RetrofitManager.getInstance().apiAuthInterface.getStoriesById(profileId, null, page, size)
    result.onSuccess { response ->
        Logger.log(TAG, "get user stories on Success")
        // The content is posted unfiltered, and the page direction is passed along with it.
        _usersStories.postValue(UserStoriesInfo(response.content, pageDirection))
        if (response.content.isNotEmpty() && !StoriesUtil.areStoriesDownloaded(response.content)) {
            prepareStoriesForDownload(response.content, videoQuality, downloadPartially)
        }
    }
    result.onFailure {
        Logger.logError(TAG, "get user stories on Failure ", it)
    }
    return result
}

/**
 * Queues one MP4 download per story not yet downloaded. The request id is the story id and the data
 * holds {"story": …}, which StoriesDownloadHelper and StoriesDownloadService read back (the service
 * stops a partial download after 1 MB).
 */
internal fun prepareStoriesDownloadTask(
    content: List<StoryResponse>,
    storiesManager: StoriesManager,
    downloadPartially: Boolean,
    videoQuality: VideoQuality
) {
    val context = AppController.mInstance.applicationContext
    for (item in content) {
        // Stories already downloaded, checked by item.id, are skipped before any stream is picked.
        if (StoriesDownloadHelper.isDownloaded(item.id)) continue
        val story = storiesManager.pickDownloadStream(item, videoQuality)
        // The download fields are read from the object pickDownloadStream returns, and a story
        // without a downloadStream is skipped.
        val stream = story.downloadStream ?: continue
        // Set before serialising, so the flag travels inside the request data.
        story.downloadPartially = downloadPartially
        // The Gson output is parsed back into a JSONObject, so the story is nested as an object
        // rather than as a quoted string.
        val data = JSONObject().put("story", JSONObject(DefaultGson.getInstance().toJson(story)))
        val request = DownloadRequest.Builder(story.id, Uri.parse(stream.url))
            .setData(Util.getUtf8Bytes(data.toString()))
            .build()
        // The final false means the service is not started in the foreground.
        DownloadService.sendAddDownload(context, StoriesDownloadService::class.java, request, false)
    }
}

/**
 * Hands a received ad to the reels feed through nativeAd; an error posts null so no ad page waits.
 */
internal fun nativeAdCallback(insideAdView: InsideAdView, storiesManager: StoriesManager): InsideAdCallback =
    object : InsideAdCallback {
        override fun insideAdReceived(insideAd: InsideAd?) {
            storiesManager.nativeAdMutable.postValue(ReelAd())
        }

        override fun insideAdError(error: String?) {
            Logger.log(storiesManager.TAG, "native ad error: $error")
            storiesManager.nativeAdMutable.postValue(null)
        }

        // The remaining callbacks do nothing here.
        override fun insideAdSkipped() {}
        override fun insideAdLoaded() {}
        override fun insideAdPlay() {}
        override fun insideAdStop() {}
        override fun insideAdVolumeChanged(level: Int) {}
        override fun insideAdClicked() {}
    }
