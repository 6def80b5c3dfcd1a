/*
 * Wraps the authenticated API calls for video-on-demand items: access checks, tab layouts,
 * category content, like and dislike toggles, and filtered category listings. Most calls switch to
 * Dispatchers.IO and hand back the Kotlin Result from the API, or a CheckAccessResponse wrapper.
 * One in-memory map keyed by item id holds tab layouts. getVodTabLayout resets that map before
 * each fetch, and putVodTabLayout and findVodTabLayoutInCache write and read it directly.
 * getContentByCategories also posts its outcome to LiveData supplied by the caller.
 */
package com.garrilin.repositories

import androidx.lifecycle.MutableLiveData
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.api.RetrofitManager
import com.garrilin.models.CheckAccessResponse
import com.garrilin.models.app_layout.AppLayoutSimplified
import com.garrilin.models.content.Content
import com.garrilin.models.vod.VodTabLayout
import com.garrilin.utils.TransformModelUtil
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

object VodRepository {

    private val TAG: String = VodRepository::class.java.simpleName

    /**
     * This is a plain HashMap shared by all callers, with no locking. A stored null cannot be told
     * apart from a missing key when read through findVodTabLayoutInCache.
     */
    private val vodLayoutsMap: HashMap<String, VodTabLayout?> = HashMap()

    suspend fun checkVodAccess(
        dataId: String,
        dataType: String,
        accountProfileId: String,
        isFromTabLayout: Boolean,
        fromLayout: String?,
        fromCategory: String?
    ): CheckAccessResponse =
        withContext(Dispatchers.IO) {
            val result = RetrofitManager.getInstance().apiAuthInterface.checkAccess(
                dataId,
                dataType,
                accountProfileId,
                isFromTabLayout
            )

            // On success, the caller's fromLayout and fromCategory are carried back unchanged
            // alongside the response. On failure, error details go to analytics, and the returned
            // wrapper carries only a status code.
            result.fold(
                onSuccess = { response ->
                    return@withContext CheckAccessResponse(
                        isSuccessful = true,
                        contentResponse = response,
                        fromLayout = fromLayout,
                        fromCategory = fromCategory
                    )
                },
                onFailure = { error ->
                    val errorName = error::class.java.simpleName
                    var statusCode = -1
                    var errorMessage: String? = null
                    var errorBody: String? = null

                    when (error) {
                        is HttpException -> {
                            // Only HTTP errors set a real status. For network and other errors
                            // statusCode stays -1, which the returned wrapper turns into 0. So an
                            // HTTP 403 reports 403, while an IOException reports 0.
                            statusCode = error.code()
                            errorMessage = error.message()
                            // Reading the error body can itself throw, so any exception becomes a
                            // null body and the analytics event is still sent.
                            errorBody = try {
                                error.response()?.errorBody()?.string()
                            } catch (e: Exception) {
                                null
                            }
                        }
                        is IOException -> errorMessage = error.message ?: "IOException"
                        else -> errorMessage = error.message ?: "Unknown error"
                    }

                    SegmentEvents.apiCallFailed(
                        endpoint = "services/user-v2/check-access",
                        throwableType = errorName,
                        errorCode = statusCode,
                        errorMessage = errorMessage,
                        errorBody = errorBody,
                        stackTraceToString = error.stackTraceToString()
                    )

                    return@withContext CheckAccessResponse(
                        isSuccessful = false,
                        contentResponse = null,
                        errorCode = statusCode.takeIf { it != -1 } ?: 0
                    )
                }
            )
        }

    suspend fun getVodTabLayout(
        dataId: String,
        deviceType: String,
        deviceId: String,
        accountProfileId: String
    ): Result<VodTabLayout?> {

        // The map is emptied before the request, so layouts cached for other ids are lost. If this
        // fetch fails, the map stays empty.
        vodLayoutsMap.clear()

        // Unlike the other calls, this one does not switch to Dispatchers.IO itself.
        val result = RetrofitManager.getInstance().apiAuthInterface.getMovieTabLayout(
            dataId,
            deviceType,
            deviceId,
            accountProfileId,
            true
        )

        result.fold(
            onSuccess = {
                vodLayoutsMap[dataId] = it
                return Result.success(it)
            },
            onFailure = {
                if (it is HttpException) {
                    // 204 No Content: there is no layout for this item
                    if (it.code() == 204) {
                        // A 204 counts as success with a null layout, and nothing is cached for
                        // that id.
                        return Result.success(null)
                    } else {
                        // Any other HTTP status is passed through as a failure.
                        return Result.failure(it)
                    }
                } else {
                    return Result.failure(it);
                }
            }
        )
    }

    suspend fun getContentByCategories(
        categoryId: String,
        accountProfileId: String,
        categoryContentMutable: MutableLiveData<List<Content>>,
        categoryName: String? = null,
        categoryLayoutMutable: MutableLiveData<AppLayoutSimplified?>? = null,
    ): Result<List<Content>> =
        withContext(Dispatchers.IO) {
            // The target of the posted outcome depends on categoryName. When it is non-null,
            // categoryLayoutMutable receives a simplified layout built from categoryId and
            // categoryName. When it is null, categoryContentMutable receives the raw list.
            // postValue is used because this runs on an IO thread.
            val result = RetrofitManager.getInstance().apiAuthInterface.getContentByCategories(
                categoryId,
                accountProfileId
            )

            if (result.isSuccess) {
                // This cannot throw, because isSuccess was checked on the line above.
                val content = result.getOrThrow()
                if (categoryName != null) {
                    // If categoryName is given but categoryLayoutMutable is null, nothing is
                    // posted at all.
                    categoryLayoutMutable?.postValue(
                        AppLayoutSimplified(
                            id = categoryId,
                            nameEn = categoryName,
                            content = TransformModelUtil.simplifyContent(content)
                        )
                    )
                } else {
                    categoryContentMutable.postValue(content)
                }
            }

            // On failure, the same target receives null, and the Result is returned unchanged
            // either way.
            if (result.isFailure) {
                if (categoryName != null) {
                    categoryLayoutMutable?.postValue(null)
                } else {
                    categoryContentMutable.postValue(null)
                }
            }

            (result)
        }

    /**
     * This and the next three toggles return the API Result as is, with no caching or LiveData
     * updates.
     */
    suspend fun likeVod(vodId: String): Result<Any> =
        withContext(Dispatchers.IO) {
            return@withContext RetrofitManager.getInstance().apiAuthInterface.like(vodId)
        }

    suspend fun unlikeVod(vodId: String): Result<Any> =
        withContext(Dispatchers.IO) {
            return@withContext RetrofitManager.getInstance().apiAuthInterface.unlike(vodId)
        }

    suspend fun dislikeVod(vodId: String): Result<Any> =
        withContext(Dispatchers.IO) {
            return@withContext RetrofitManager.getInstance().apiAuthInterface.dislike(vodId)
        }

    suspend fun undislikeVod(vodId: String): Result<Any> =
        withContext(Dispatchers.IO) {
            return@withContext RetrofitManager.getInstance().apiAuthInterface.undislike(vodId)
        }

    suspend fun putVodTabLayout(id: String, vodTabLayout: VodTabLayout?) {
        // Overwrites any entry for this id, and stores a null layout as given.
        vodLayoutsMap[id] = vodTabLayout
    }

    suspend fun findVodTabLayoutInCache(id: String): VodTabLayout? {
        return vodLayoutsMap[id]
    }

    suspend fun getVodsByCategoryFilter(
        categoryId: String,
        resellerId: String,
        languageCode: String,
        developerMode: Boolean = false
    ): Result<List<Content>> =
        withContext(Dispatchers.IO) {
            // developerMode defaults to false. The second and third arguments are fixed to true
            // and "android" for every call.
            return@withContext RetrofitManager.getInstance().apiAuthInterface.getVodsByCategoryFilter(
                developerMode,
                true,
                "android",
                languageCode,
                categoryId,
                resellerId
            )
        }

}
