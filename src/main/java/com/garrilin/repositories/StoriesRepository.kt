/*
 * Network repository for stories: it uploads a new story through a chained sequence (metadata
 * request, video body, optional thumbnail, done signal), fetches stories and fills in their stats
 * and per-user like flags, and handles likes, reports, share links, categories, search and status
 * checks. Results reach callers either as returned values or through MutableLiveData they pass in.
 * Suspend methods run on Dispatchers.IO, while the upload steps, reportItem and deleteStory use
 * RxJava and deliver results on the main thread. The upload chain keeps duration and
 * analyticsParams as instance state between getUploadUrl and uploadDone, so two uploads
 * overlapping on one instance share them. onDestroy should be the last call.
 */
package com.garrilin.repositories

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.api.RetrofitManager
import com.garrilin.enums.Sort
import com.garrilin.enums.StoryStatus
import com.garrilin.models.EventRequest
import com.garrilin.models.ReportResult
import com.garrilin.models.analytics.AnalyticsStoryParams
import com.garrilin.models.stories.CategoriesResponse
import com.garrilin.models.stories.GetStoriesResponse
import com.garrilin.models.stories.HashtagsResponse
import com.garrilin.models.stories.ReportCategory
import com.garrilin.models.stories.ReportReq
import com.garrilin.models.stories.RequestModel
import com.garrilin.models.stories.ShareResponse
import com.garrilin.models.stories.StatsReq
import com.garrilin.models.stories.StatsResponse
import com.garrilin.models.stories.StoriesListInfo
import com.garrilin.models.stories.StoriesResponseListInfo
import com.garrilin.models.stories.StoriesSearchRequest
import com.garrilin.models.stories.StoryResponse
import com.garrilin.models.stories.StoryStatusResponse
import com.garrilin.models.stories.StoryUploadReq
import com.garrilin.utils.DefaultGson
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.StoriesUtil
import com.garrilin.utils.UserUtil
import com.garrilin.viewmodels.StoriesViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException

class StoriesRepository {
    private val TAG: String = StoriesRepository::class.java.simpleName
    /**
     * Holds the Rx subscriptions of the upload steps and deleteStory so onDestroy can cancel any
     * still in flight; reportItem's subscription is never added here.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Copied from the upload request in getUploadUrl and read only when uploadDone succeeds, for
     * the created event.
     */
    var duration: Int = 0
    /**
     * Stays at the empty default until the first successful getUploadUrl, which replaces it for
     * each upload.
     */
    var analyticsParams = AnalyticsStoryParams()

    /**
     * Returns the metadata Result as soon as the Rx chain has been started, so a success here does
     * not mean the file has reached the server; completion is only signalled by
     * successfullyUploaded receiving the story id.
     */
    suspend fun getUploadUrl(
        storyUploadBody: StoryUploadReq,
        file: File,
        thumbnailFile: File?,
        categoryName: String?,
        successfullyUploaded: MutableLiveData<String>
    ) = withContext(Dispatchers.IO) {
        val result = RetrofitManager.instance.apiAuthInterface.storyUpload(
            storyUploadBody
        )
        // Must be set before beginUpload, because uploadDone reads this state when the last step
        // succeeds.
        result.onSuccess { response ->
            analyticsParams = AnalyticsStoryParams(
                response.id,
                storyUploadBody.desc,
                storyUploadBody.categoryIds?.firstOrNull(),
                categoryName,
                StoriesUtil.getTags(storyUploadBody.tags, storyUploadBody.desc)
            )

            duration = storyUploadBody.duration

            beginUpload(
                response.storyUploadFileUrl,
                response.storyThumbnailUploadFileUrl,
                response.storyDoneFileUrl,
                file,
                thumbnailFile,
                response.id,
                successfullyUploaded
            )
            Logger.log(TAG, "getUploadUrl onSuccess")
        }
        result.onFailure {
            SegmentEvents.storyErrorEvent("postMetadata", it.message.toString())
            // Every failing step in the chain posts an empty string, so observers tell failure
            // from success by comparing against the id posted in uploadDone.
            successfullyUploaded.postValue("")
            Logger.logError(TAG, "getUploadUrl onFailure", it)
        }
        result
    }

    /**
     * Video step of the chain. It is public, so a direct caller gets the analyticsParams and
     * duration from the most recent getUploadUrl, or the defaults if there was none.
     */
    fun beginUpload(
        uploadUrl: String,
        thumbnailUrl: String,
        storyDoneFileUrl: String,
        file: File,
        thumbnailFile: File?,
        id: String,
        successfullyUploaded: MutableLiveData<String>
    ) {
        // Streams the file itself as the request body with an mp4 media type rather than loading
        // it into memory.
        val requestFileBody = file.asRequestBody("video/mp4".toMediaTypeOrNull())

        compositeDisposable.add(
            RetrofitManager.instance.apiInterface.uploadVideo(uploadUrl, requestFileBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        Logger.log(TAG, "beginUpload, response")
                        // With a thumbnail the chain runs video, thumbnail, done; apply returns
                        // its non-null receiver, so the elvis branch only runs when thumbnailFile
                        // is null, skipping straight to done.
                        thumbnailFile?.apply {
                            uploadThumbnail(
                                thumbnailUrl,
                                this,
                                storyDoneFileUrl,
                                id,
                                successfullyUploaded
                            )
                        } ?: uploadDone(storyDoneFileUrl, id, successfullyUploaded)
                    },
                    {
                        SegmentEvents.storyErrorEvent("uploadVideo", it.message.toString())
                        Logger.logError(TAG, "beginUpload, error:", it)
                        successfullyUploaded.postValue("")
                    }
                )
        )
    }

    private fun uploadThumbnail(
        thumbnailUrl: String,
        thumbnailFile: File,
        storyDoneFileUrl: String,
        id: String,
        successfullyUploaded: MutableLiveData<String>
    ) {
        // Thumbnails are always sent as PNG whatever the file holds.
        val requestFileBody = thumbnailFile.asRequestBody("image/png".toMediaTypeOrNull())

        compositeDisposable.add(
            RetrofitManager.instance.apiInterface.uploadThumbnail(thumbnailUrl, requestFileBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        Logger.log(TAG, "uploadThumbnail, response")
                        // The done call is made only after the thumbnail has finished uploading,
                        // so the server is told to finish only once both files are present.
                        uploadDone(storyDoneFileUrl, id, successfullyUploaded)
                    },
                    {
                        SegmentEvents.storyErrorEvent("uploadThumbnailImage", it.message.toString())
                        Logger.logError(TAG, "uploadThumbnail, error:", it)
                        successfullyUploaded.postValue("")
                    }
                )
        )
    }

    /**
     * Final step: an empty text/plain body sent to the done URL from the metadata response; only
     * here does the upload count as successful.
     */
    private fun uploadDone(uploadDoneUrl: String, id: String, successfullyUploaded: MutableLiveData<String>) {
        val requestFileBody = "".toRequestBody("text/plain".toMediaTypeOrNull())

        compositeDisposable.add(
            RetrofitManager.instance.apiInterface.uploadDone(uploadDoneUrl, requestFileBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // Uses analyticsParams and duration as set by the last getUploadUrl on
                        // this instance.
                        SegmentEvents.storyCreatedEvent(
                            analyticsParams,
                            duration,
                            UserUtil.getUserId(),
                            UserUtil.getAccountProfileId()
                        )
                        // The story id posted here is the only success value observers receive
                        // from the chain.
                        successfullyUploaded.postValue(id)
                        StoriesUtil.recordPostingStory(UserUtil.getUserProfileId())
                        Logger.log(TAG, "uploadDone, response")
                    },
                    {
                        // This step posts the failure value and logs it but sends no Segment error
                        // event.
                        Logger.logError(TAG, "uploadDone, error:", it)
                        successfullyUploaded.postValue("")
                    }
                )
        )
    }

    /**
     * Waits for the stats and like lookups, which write into the same story object, before
     * returning; the returned Result is the original fetch, so a failed stats or likes call still
     * yields success with the story's counts left as they were.
     */
    suspend fun getStoryById(id: String): Result<StoryResponse> {
        return withContext(Dispatchers.IO) {
            val result = RetrofitManager.instance.apiAuthInterface.getStoryById(id)
            result.onSuccess { story ->
                getStoryStats(story)
            }
            result.onFailure {
                Logger.logError(TAG, "getStoryById onFailure", it)
            }
            result
        }
    }

    /**
     * Asks for stats with a one-id request, maps the JSON response to StatsResponse per key,
     * copies likes, comments and shares onto the story, then reuses the same request for the
     * user's likes.
     */
    private suspend fun getStoryStats(story: StoryResponse): Result<JsonObject> =
        withContext(Dispatchers.IO) {
            val ids: MutableList<String> = ArrayList()
            ids.add(story.id)
            val req = StatsReq(ids)
            val result = RetrofitManager.instance.apiAuthInterface.getStats(req)
            result.onSuccess { stats ->
                Logger.log(TAG, "getStoryStats onSuccess " + story.id)

                val json: MutableMap<String?, StatsResponse> = LinkedHashMap()
                // Each value is deserialized separately with the shared Gson instance; a null
                // entry set skips the loop and leaves the map empty.
                stats.entrySet()?.forEach { (key, value) ->
                    val item: StatsResponse =
                        DefaultGson.getInstance().fromJson(value, StatsResponse::class.java)
                    json[key] = item
                }

                // If the response has no entry for this id, the story's counts stay untouched.
                val jsonStats = json[story.id]
                jsonStats?.let {
                    story.storyLikes = it.likes
                    story.storyComments = it.comments
                    story.storyShares = it.shares
                }

                // The like flag is only fetched when the stats call succeeded.
                getStoryLikesByUser(req, story)
            }
            result.onFailure {
                Logger.logError(TAG, "getStats onFailure", it)
            }

            result
        }

    private suspend fun getStoryLikesByUser(statsReq: StatsReq, story: StoryResponse) =
        withContext(Dispatchers.IO) {
            val result = RetrofitManager.instance.apiAuthInterface.getLikesByUser(statsReq)
            result.onSuccess { likes ->
                story.isLikedByUser = likes[story.id] == true
            }
            result.onFailure {
                Logger.logError(TAG, "getStoryLikesByUser onFailure", it)
            }
            result
        }

    /**
     * Batch form of the stats lookup: for a list of three stories it sends one request with all
     * three ids, fills in counts, then fetches like flags; newStoryList is posted once on each
     * path, whichever call fails.
     */
    suspend fun getStats(
        storyListInfo: StoriesListInfo,
        newStoryList: MutableLiveData<StoriesListInfo>
    ) =
        withContext(Dispatchers.IO) {
            // An empty list still sends a request, with an empty id list.
            val ids: MutableList<String> = ArrayList()
            for (story in storyListInfo.storiesList) {
                ids.add(story.id)
            }
            val req = StatsReq(ids)
            val result = RetrofitManager.instance.apiAuthInterface.getStats(req)
            result.onSuccess { stats ->
                val json: MutableMap<String?, StatsResponse> = LinkedHashMap()
                stats.entrySet()?.forEach { (key, value) ->
                    val item: StatsResponse =
                        DefaultGson.getInstance().fromJson(value, StatsResponse::class.java)
                    json[key] = item
                }

                // Stories missing from the response keep their previous counts.
                for (story in storyListInfo.storiesList) {
                    val jsonStats = json[story.id]
                    jsonStats?.let {
                        story.storyLikes = it.likes
                        story.storyComments = it.comments
                        story.storyShares = it.shares
                    }
                }

                getStoriesLikesByUser(req, storyListInfo, newStoryList)
            }

            result.onFailure {
                // On failure the list is still posted unchanged so the screen can show stories
                // without counts.
                newStoryList.postValue(storyListInfo)
            }
            result
        }

    private suspend fun getStoriesLikesByUser(
        statsReq: StatsReq,
        storiesListInfo: StoriesListInfo,
        newStoryList: MutableLiveData<StoriesListInfo>
    ) = withContext(Dispatchers.IO) {
        val result = RetrofitManager.instance.apiAuthInterface.getLikesByUser(statsReq)
        result.onSuccess { likes ->
            for (story in storiesListInfo.storiesList) {
                // Same rule as for a single story: absent or null means not liked.
                story.isLikedByUser = likes[story.id] == true
            }
            // The list object is mutated in place and posted, so observers receive the same
            // instance they passed in.
            newStoryList.postValue(storiesListInfo)
        }
        result.onFailure {
            newStoryList.postValue(storiesListInfo)
        }
        result
    }

    /**
     * Sends a like carrying the current user's profile id, name and image; only likes whose
     * objectType is exactly "STORY" send the analytics event, and failures are logged but not
     * reported to the caller.
     */
    suspend fun likeObject(
        id: String?,
        objectType: String?,
        categoryId: String?,
        catName: String?,
        story: StoryResponse?
    ) = withContext(Dispatchers.IO) {
        val requestModel = RequestModel(
            objectType,
            id,
            UserUtil.getUserProfileId(),
            UserUtil.getUserName(),
            UserUtil.getUserImage()
        )
        val result = RetrofitManager.instance.apiAuthInterface.addLike(requestModel)
        result.fold(
            onSuccess = {
                Logger.log(TAG, "likeObject onSuccess")

                if (objectType == "STORY") {
                    // This local value shadows the field, so liking never changes the state the
                    // upload chain reads.
                    val analyticsParams = AnalyticsStoryParams(
                        id,
                        story?.desc,
                        categoryId,
                        catName,
                        StoriesUtil.getTags(story?.tags, story?.desc)
                    )
                    SegmentEvents.storyEvent(
                        "Reel Liked",
                        analyticsParams
                    )
                }
            },
            onFailure = {
                Logger.log(TAG, "likeObject onFailure")
            }
        )
    }

    /**
     * Outcome is only logged; callers get neither a result nor an exception from a failed call.
     */
    suspend fun deleteLike(id: String) {
        withContext(Dispatchers.IO) {
            val result = RetrofitManager.instance.apiAuthInterface.deleteLike(id)
            result.fold(
                onSuccess = {
                    Logger.log(TAG, "deleteLike onSuccess")
                },
                onFailure = {
                    Logger.log(TAG, "deleteLike onFailure")
                }
            )
        }
    }

    /**
     * On failure nothing is posted, so observers keep whatever value they last had.
     */
    suspend fun getReportCategories(reportCategories: MutableLiveData<List<ReportCategory>>) =
        withContext(Dispatchers.IO) {
            val result = RetrofitManager.instance.apiAuthInterface.getReportCategories()
            result.onSuccess {
                reportCategories.postValue(it)
            }
            result.onFailure {
                Logger.logError(TAG, "getReportCategories onFailure", it)
            }
            result
        }

    /**
     * The Disposable from onSubscribe is ignored and not added to compositeDisposable, so
     * onDestroy does not cancel a pending report.
     */
    fun reportItem(body: ReportReq, reportMutable: MutableLiveData<ReportResult>) {
        RetrofitManager.instance.apiAuthInterface.reportItem(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {
                }

                // Success carries no status code.
                override fun onComplete() {
                    val result = ReportResult(true, null)
                    reportMutable.postValue(result)
                }

                override fun onError(throwable: Throwable) {
                    // HTTP failures report their status code. Other RuntimeExceptions report a
                    // null code, as do all remaining errors.
                    if (throwable is HttpException) {
                        val report: ReportResult =
                            ReportResult(
                                false,
                                (throwable as HttpException).code()
                            )
                        reportMutable.postValue(report)
                    } else if (throwable is RuntimeException) {
                        val report: ReportResult =
                            ReportResult(false, null)
                        reportMutable.postValue(report)
                    } else {
                        reportMutable.postValue(ReportResult(false, null))
                    }
                }
            })
    }

    /**
     * Posts the share URL, or an empty string on failure, and also returns the Result.
     */
    suspend fun getShareUrl(
        body: RequestModel,
        shareUrlMutable: MutableLiveData<String>
    ): Result<ShareResponse> =
        withContext(Dispatchers.IO) {
            val result = RetrofitManager.instance.apiAuthInterface.getShareUrl(body)
            result.onSuccess {
                shareUrlMutable.postValue(it.url)
            }
            result.onFailure {
                shareUrlMutable.postValue("")
            }
            result
        }

    /**
     * Categories are saved to preferences before being posted; failure posts null, which observers
     * must handle.
     */
    suspend fun getCategories(categoriesMutable: MutableLiveData<List<CategoriesResponse>>) =
        withContext(Dispatchers.IO) {
            val result = RetrofitManager.instance.apiAuthInterface.getCategories()
            result.onSuccess {
                PreferencesManager.saveStoryCategories(it)
                categoriesMutable.postValue(it)
            }
            result.onFailure {
                categoriesMutable.postValue(null)
            }
            result
        }

    /**
     * A null statuses list is passed as a null array, leaving status filtering to the server's
     * default.
     */
    suspend fun getStoriesById(
        id: String,
        page: Int,
        size: Int,
        storiesByIdMutable: MutableLiveData<GetStoriesResponse>,
        statuses: List<StoryStatus>?
    ): Result<GetStoriesResponse> =
        withContext(Dispatchers.IO) {
            val result = RetrofitManager.instance.apiAuthInterface.getStoriesById(
                id,
                statuses?.toTypedArray(),
                page,
                size
            )
            result.onSuccess {
                storiesByIdMutable.postValue(it)
            }
            result.onFailure {
                Logger.logError(TAG, "getStoriesById onFailure", it)
                // Posting null here marks failure for observers.
                storiesByIdMutable.postValue(null)
            }
            result
        }

    /**
     * Returns as soon as the subscription is made; the outcome arrives later through
     * storyDeletedMutable as true or false.
     */
    suspend fun deleteStory(id: String, storyDeletedMutable: MutableLiveData<Boolean>) =
        withContext(Dispatchers.IO) {
            compositeDisposable.add(
                RetrofitManager.instance.apiAuthInterface.deleteStory(
                    id,
                    UserUtil.getUserProfileId()
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            storyDeletedMutable.postValue(true)
                        }, {
                            storyDeletedMutable.postValue(false)
                        }
                    )
            )

        }

    /**
     * Fixed page size of 5 sorted by relevance; failure yields an empty list, so callers cannot
     * tell an error from no matches.
     */
    suspend fun getStoriesSearchResults(
        req: StoriesSearchRequest,
        page: Int
    ): List<StoryResponse> {
        return withContext(Dispatchers.IO) {
            RetrofitManager.instance.apiAuthInterface.getStoriesSearchResults(Sort.RELEVANCE, page, 5, req)
                .getOrNull() ?: emptyList()
        }
    }

    /**
     * Same paging, sort and failure rule as the story search.
     */
    suspend fun getCategoriesSearchResults(
        req: StoriesSearchRequest, page: Int
    ): List<CategoriesResponse> {
        return withContext(Dispatchers.IO) {
            RetrofitManager.instance.apiAuthInterface.getCategoriesSearchResults(Sort.RELEVANCE, page, 5, req)
                .getOrNull() ?: emptyList()
        }
    }

    /**
     * Same paging, sort and failure rule as the story search.
     */
    suspend fun getHashtagsSearchResults(
        req: StoriesSearchRequest, page: Int
    ): List<HashtagsResponse> {
        return withContext(Dispatchers.IO) {
            RetrofitManager.instance.apiAuthInterface.getHashtagsSearchResults(Sort.RELEVANCE, page, 5, req)
                .getOrNull() ?: emptyList()
        }
    }

    /**
     * Gives the call's isSuccessful flag; exceptions thrown by the call reach the caller.
     */
    suspend fun sendEvent(body: EventRequest): Boolean {
        return withContext(Dispatchers.IO) {
            RetrofitManager.instance.apiAuthInterface.sendEvent(body).isSuccessful
        }
    }

    /**
     * Returns null both for a failed Result and for any exception thrown by the call, logging the
     * latter's stack trace.
     */
    suspend fun getStoryStatus(id: String): StoryStatusResponse? {
        return withContext(Dispatchers.IO) {
            try {
                val result = RetrofitManager.instance.apiAuthInterface.getStoryStatus(id)
                if (result.isFailure) {
                    return@withContext null
                }
                result.getOrNull()
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Feed pages hold 12 stories; a failed call returns null instead of throwing.
     */
    suspend fun getStoriesByCategory(page: Int, categoryId: List<String>?): GetStoriesResponse? {
        return withContext(Dispatchers.IO) {
            val result =
                RetrofitManager.instance.apiAuthInterface.getStoriesFeed(
                    page,
                    12,
                    categoryId
                )
            if (result.isFailure) {
                return@withContext null
            }
            result.getOrNull()
        }
    }

    /**
     * Grid page for one category; a failed call posts an empty page so the grid shows its
     * "no stories" state on page 0 and stops paging later.
     */
    suspend fun loadStoriesByCategory(categoryId: String, storiesViewModel: StoriesViewModel, page: Int) {
        // A null response or null content both give a null list, posted along with the requested
        // page number.
        val response = getStoriesByCategory(page, listOf(categoryId))
        // Writes straight into the view model's backing LiveData rather than through a method on
        // it.
        storiesViewModel._storiesByCategoryResults.postValue(
            StoriesResponseListInfo(response?.content?.toMutableList(), page)
        )
    }

    /**
     * After dispose, RxJava disposes anything added to the container right away, so upload and
     * delete calls made on this instance afterwards never deliver results.
     */
    fun onDestroy() {
        compositeDisposable.dispose()
    }
}
