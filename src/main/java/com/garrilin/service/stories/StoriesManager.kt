/*
 * Singleton that loads paged story feeds (for-you, category, trending, search, user and series) on
 * IO coroutines and hands the results to observers through LiveData. Each public call works out a
 * page number and passes it to a private suspend wrapper. The wrapper calls a request helper and
 * passes this manager to it, so the helper can reach the internal mutable LiveData fields and the
 * download helpers. The for-you, category and trending counters are persisted in
 * PreferencesManager. The category, search and user screens keep in-memory next/previous cursors,
 * which are seeded by an initial-page call. The class also caches series product IDs, measures
 * download speed once to choose an MP4 quality, and forwards deep-linked stories and native ads.
 */
package com.garrilin.service.stories

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.garrilin.data.SingleLiveEvent
import com.garrilin.enums.FullScreenStoriesLayoutType
import com.garrilin.enums.PageDirection
import com.garrilin.enums.StreamType
import com.garrilin.enums.VideoQuality
import com.garrilin.insidead.InsideAdSdk
import com.garrilin.insidead.InsideAdView
import com.garrilin.models.continue_watching.ContinueWatchingQueryRequest
import com.garrilin.models.continue_watching.VodResponseItem
import com.garrilin.models.nativeads.ReelAd
import com.garrilin.models.stories.CategoryStoriesInfo
import com.garrilin.models.stories.GetStoriesResponse
import com.garrilin.models.stories.SearchStoriesInfo
import com.garrilin.models.stories.SeriesStoriesInfo
import com.garrilin.models.stories.StoriesInfo
import com.garrilin.models.stories.StoriesSearchRequest
import com.garrilin.models.stories.StoryResponse
import com.garrilin.models.stories.UserStoriesInfo
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.viewmodels.StoriesViewModel
import java.net.URL
import java.net.URLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StoriesManager private constructor(){

    companion object{
        private var mInstance: StoriesManager? = null

        /**
         * Creates the manager on the first call and returns that same instance on every later
         * call, so every caller shares the caches, cursors and LiveData below.
         */
        fun getInstance(): StoriesManager {
            if(mInstance == null) mInstance = StoriesManager()
            return mInstance!!
        }
    }

    internal val TAG = StoriesManager::class.java.simpleName

    // Cache for series product IDs and names - maps series ID to androidProductId and name
    private val seriesProductIds = HashMap<String, String>()
    private val seriesNames = HashMap<String, String>()
    
    /**
     * Caches the mapping between series ID and its androidProductId and series name.
     */
    fun cacheSeriesProductId(seriesId: String, androidProductId: String, seriesName: String? = null) {
        // A second call with the same seriesId replaces the earlier product ID.
        seriesProductIds[seriesId] = androidProductId
        // A null name leaves any earlier cached name in place, so the product ID and the name for
        // one series may come from different calls.
        if (seriesName != null) {
            seriesNames[seriesId] = seriesName
        }
        Logger.log(TAG, "Cached series: seriesId=$seriesId, productId=$androidProductId, name=$seriesName")
    }
    
    /**
     * Retrieves the cached androidProductId for a given series ID.
     */
    fun getSeriesProductId(seriesId: String): String? {
        // Returns null for a series that was never cached; nothing here fetches it on a miss.
        val productId = seriesProductIds[seriesId]
        Logger.log(TAG, "Retrieved series product ID: seriesId=$seriesId, productId=$productId")
        return productId
    }
    
    /**
     * Retrieves the cached series name for a given series ID.
     */
    fun getSeriesName(seriesId: String): String? {
        val name = seriesNames[seriesId]
        Logger.log(TAG, "Retrieved series name: seriesId=$seriesId, name=$name")
        return name
    }

    /**
     * These streams use SingleLiveEvent, while user stories below use plain MutableLiveData. The
     * internal mutable fields are what request helpers holding this instance can post to.
     */
    internal val _forYouStories = SingleLiveEvent<StoriesInfo>()
    val forYouStories: LiveData<StoriesInfo> = _forYouStories

    internal val _categoryStories = SingleLiveEvent<CategoryStoriesInfo>()
    val categoryStories: LiveData<CategoryStoriesInfo> = _categoryStories

    internal val _trendingStories = SingleLiveEvent<StoriesInfo>()
    val trendingStories: LiveData<StoriesInfo> = _trendingStories

    internal val _searchStories = SingleLiveEvent<SearchStoriesInfo>()
    val searchStories: LiveData<SearchStoriesInfo> = _searchStories

    /**
     * As plain MutableLiveData this keeps its last value for any observer that attaches later,
     * which is why resetUserStories exists to clear it.
     */
    internal val _usersStories = MutableLiveData<UserStoriesInfo>()
    val usersStories: LiveData<UserStoriesInfo> = _usersStories

    internal val _seriesStories = SingleLiveEvent<SeriesStoriesInfo>()
    val seriesStories: LiveData<SeriesStoriesInfo> = _seriesStories

    /** Signals that a deep-linked single story should be opened. */
    private val _singleStoryDeeplinkMainSignal = SingleLiveEvent<Boolean>()
    val singleStoryDeeplinkMainSignal: LiveData<Boolean> = _singleStoryDeeplinkMainSignal

    /** Deep-linked single story to play. */
    private val _singleStory = SingleLiveEvent<StoryResponse?>()
    val singleStory: LiveData<StoryResponse?> = _singleStory

    /**
     * Each cursor pair starts at the page passed to an initial-page call. Next moves up one per
     * downward fetch and previous moves down one per upward fetch, stopping at 0 because a
     * computed -1 is skipped.
     */
    private var categoriesStoriesNextPages = 0
    private var categoriesStoriesPreviousPages = 0

    private var searchStoriesNextPages = 0
    private var searchStoriesPreviousPages = 0

    private var myStoriesNextPages = 0
    private var myStoriesPreviousPages = 0

    /**
     * Unlike the other cursors these are public, and no method in this class writes them.
     */
    var seriesStoriesNextPages = 0
    var seriesStoriesPreviousPages = 0

    /** Measured once, on the first page that needs downloading (always off the main thread). */
    @get:JvmName("measuredVideoQuality")
    internal val videoQuality: VideoQuality by lazy { getVideoQuality() }

    /**
     * A mutable public map that is replaced or filled from outside this class; none of the methods
     * here touch it.
     */
    var allNativeAds = HashMap<String, ReelAd>()
    internal val nativeAdMutable = MutableLiveData<ReelAd?>()
    val nativeAd: LiveData<ReelAd?> = nativeAdMutable

    fun releaseNativeAds(){

    }

    fun updateReelAd(reelAd: ReelAd){

    }

    /**
     * Reads the persisted for-you page, fetches it, then stores page + 1 after the request
     * returns, whatever its Result. Example: stored 4 fetches page 4 and leaves 5.
     */
    fun getNextPage(downloadPartially: Boolean, size: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            val page = PreferencesManager.getForYouStoriesPage()
            Logger.log(TAG, "get next page: $page")
            getStoriesFeed(page, size, downloadPartially, null, null)
            PreferencesManager.putForYouStoriesPage(page + 1)
        }
    }

    /**
     * Uses its own persisted category page, separate from the in-memory category cursors used by
     * the full-screen category calls below.
     */
    fun getStoriesFeedByCategory(ids: List<String>, downloadPartially: Boolean, size: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            val page = PreferencesManager.getStoriesCategoriesPage()
            Logger.log(TAG, "get next page for category feed: $page")
            getStoriesFeed(page, size, downloadPartially, ids, null)
            PreferencesManager.putStoriesCategoriesPage(page + 1)
        }
    }

    /**
     * The three-argument call resolves to the private suspend overload, which takes the page last.
     */
    fun getTrendingStories(downloadPartially: Boolean, size: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            val page = PreferencesManager.getTrendingStoriesPage()
            Logger.log(TAG, "get next trending page: $page")
            getTrendingStories(downloadPartially, size, page)
            PreferencesManager.putTrendingStoriesPage(page + 1)
        }
    }

    /**
     * Both cursors are set to initialPage before the fetch, so the next and previous calls step
     * away from it. The initial page is not downloaded partially and uses the caller's size.
     */
    fun getUserStoriesPage(profileId: String, initialPage: Int, size: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            myStoriesNextPages = initialPage
            myStoriesPreviousPages = initialPage
            getUserStories(profileId, initialPage, false, PageDirection.INITIAL, size)
            Logger.log(TAG, "get initial page for my stories feed: $initialPage")
        }
    }

    /**
     * Later pages always ask for 5 stories with partial download. Example: after an initial page
     * 3, successive calls fetch 4, then 5.
     */
    fun getUserStoriesNextPage(profileId: String) {
        CoroutineScope(Dispatchers.IO).launch {
            val page = myStoriesNextPages + 1
            Logger.log(TAG, "get my stories next page $page")
            getUserStories(profileId, page, true, PageDirection.DOWN, 5)
            myStoriesNextPages = page
        }
    }

    /**
     * Example: initial page 2 gives previous pages 1 and then 0. After that the computed -1 is
     * skipped and the cursor stays at 0. The view model flag is set only after the request has
     * returned.
     */
    fun getUserStoriesPreviousPage(profileId: String, storiesViewModel: StoriesViewModel) {
        CoroutineScope(Dispatchers.IO).launch {
            val page = myStoriesPreviousPages - 1
            Logger.log(TAG, "get my stories previous page $page")
            if (page != -1) {
                getUserStories(profileId, page, true, PageDirection.UP, 5)
                storiesViewModel.gettingNextPage = true
                myStoriesPreviousPages = page
            }
        }
    }

    /**
     * An unsupported tab makes getReqBody return null, so no request is sent, but the cursors are
     * still reset.
     */
    fun getSearchStoriesPage(str: String, tab: FullScreenStoriesLayoutType, initialPage: Int) {
        CoroutineScope(Dispatchers.IO).launch {
            searchStoriesNextPages = initialPage
            searchStoriesPreviousPages = initialPage
            getReqBody(str, tab)?.let { getSearchStories(it, initialPage, PageDirection.INITIAL, false) }
            Logger.log(TAG, "get initial page for search stories feed: $initialPage")
        }
    }

    /**
     * The cursor advances even when getReqBody returns null and no request was made.
     */
    fun getSearchStoriesNextPage(str: String, tab: FullScreenStoriesLayoutType) {
        CoroutineScope(Dispatchers.IO).launch {
            val page = searchStoriesNextPages + 1
            Logger.log(TAG, "get search stories next page $page")
            getReqBody(str, tab)?.let { getSearchStories(it, page, PageDirection.DOWN, true) }
            searchStoriesNextPages = page
        }
    }

    fun getSearchStoriesPreviousPage(str: String, tab: FullScreenStoriesLayoutType) {
        CoroutineScope(Dispatchers.IO).launch {
            val page = searchStoriesPreviousPages - 1
            Logger.log(TAG, "get search stories previous page $page")
            if (page != -1) {
                getReqBody(str, tab)?.let { getSearchStories(it, page, PageDirection.UP, true) }
                searchStoriesPreviousPages = page
            }
        }
    }

    /**
     * Puts the search term into a different slot for each tab: first for trending, third for
     * categories, second for hashtags (with an empty third value). Any other tab yields null.
     */
    private fun getReqBody(str: String, tab: FullScreenStoriesLayoutType): StoriesSearchRequest? {
        return when (tab) {
            FullScreenStoriesLayoutType.TRENDING_SEARCH -> {
                StoriesSearchRequest(
                    str, null, null
                )
            }
            FullScreenStoriesLayoutType.CATEGORIES_SEARCH -> {
                StoriesSearchRequest(
                    null, null, str
                )
            }
            FullScreenStoriesLayoutType.HASHTAGS_SEARCH -> {
                StoriesSearchRequest(
                    null, str, ""
                )
            }
            else -> {
                null
            }
        }
    }

    /**
     * Category pages in the full-screen flow are always size 5. The initial fetch is not partial,
     * and later fetches are.
     */
    fun getCategoriesStoriesPage(initialPage: Int, categoryIds: List<String>) {
        CoroutineScope(Dispatchers.IO).launch {
            categoriesStoriesNextPages = initialPage
            categoriesStoriesPreviousPages = initialPage
            getStoriesFeed(initialPage, 5, false, categoryIds, PageDirection.INITIAL)

        }
    }

    fun getCategoriesStoriesNextPage(categoryIds: List<String>) {
        CoroutineScope(Dispatchers.IO).launch {
            val page = categoriesStoriesNextPages + 1
            getStoriesFeed(page, 5, true, categoryIds, PageDirection.DOWN)
            categoriesStoriesNextPages = page
        }
    }

    fun getCategoriesStoriesPreviousPage(categoryIds: List<String>) {
        CoroutineScope(Dispatchers.IO).launch {
            val page = categoriesStoriesPreviousPages - 1
            if (page != -1) {
                getStoriesFeed(page, 5, true, categoryIds, PageDirection.UP)
                categoriesStoriesPreviousPages = page
            }
        }
    }

    /**
     * Page bookkeeping for series is left entirely to seriesStoriesNextPageTask, which receives
     * this manager.
     */
    fun getSeriesStoriesNextPage(seriesId: String, episodeOrder: Int, isInitialPage: Boolean) {
        CoroutineScope(Dispatchers.IO).launch {
            seriesStoriesNextPageTask(isInitialPage, this@StoriesManager, seriesId, episodeOrder)
        }
    }

    fun getSeriesStoriesPreviousPage(seriesId: String, episodeOrder: Int, isInitialPage: Boolean) {
        CoroutineScope(Dispatchers.IO).launch {
            seriesStoriesPreviousPageTask(isInitialPage, this@StoriesManager, seriesId, episodeOrder)
        }
    }

    /**
     * Each private wrapper switches to IO itself, so it is correct from any dispatcher, and
     * returns the helper's Result unchanged to a caller that currently ignores it.
     */
    private suspend fun getTrendingStories(downloadPartially: Boolean, size: Int, page: Int): Result<GetStoriesResponse> = withContext(Dispatchers.IO) {
        trendingStoriesRequest(page, size, this@StoriesManager, downloadPartially)
    }

    private suspend fun getSearchStories(body: StoriesSearchRequest, page: Int, pageDirection: PageDirection?, downloadPartially: Boolean): Result<List<StoryResponse>> = withContext(Dispatchers.IO) {
        searchStoriesRequest(page, body, pageDirection, this@StoriesManager, downloadPartially)
    }

    private suspend fun getUserStories(profileId: String, page: Int, downloadPartially: Boolean, pageDirection: PageDirection?, size: Int): Result<GetStoriesResponse> = withContext(Dispatchers.IO) {
        userStoriesRequest(profileId, page, size, this@StoriesManager, pageDirection, downloadPartially)
    }

    private suspend fun getStoriesFeed(page: Int, size: Int, downloadPartially: Boolean, categoryIds: List<String>?, pageDirection: PageDirection?): Result<GetStoriesResponse> = withContext(Dispatchers.IO) {
        storiesFeedRequest(page, size, categoryIds, this@StoriesManager, pageDirection, downloadPartially)
    }

    /**
     * Internal, unlike the other wrappers, so code outside this class in the module can fetch
     * series pages through it.
     */
    internal suspend fun getStoriesFeedSeries(page: Int, size: Int, downloadPartially: Boolean, seriesId: String, order: Int, pageDirection: PageDirection): Result<GetStoriesResponse> = withContext(Dispatchers.IO) {
        storiesFeedSeriesRequest(page, size, seriesId, order, this@StoriesManager, pageDirection, downloadPartially)
    }

    internal suspend fun queryProgress(request: ContinueWatchingQueryRequest): List<VodResponseItem>? = withContext(Dispatchers.IO) {
        queryProgressRequest(request)
    }

    /**
     * Only UP maps to "OLDER". DOWN, INITIAL and null all map to "NEWER".
     */
    internal fun getDirection(pageDirection: PageDirection?): String {
        return when (pageDirection) {
            PageDirection.UP -> {
                "OLDER"
            }
            else -> {
                "NEWER"
            }
        }
    }

    /**
     * Fire-and-forget: the launched job is not returned, so callers cannot await or cancel the
     * download preparation.
     */
    internal fun prepareStoriesForDownload(content: List<StoryResponse>, videoQuality: VideoQuality, downloadPartially: Boolean) {
        CoroutineScope(Dispatchers.IO).launch {
            prepareStoriesDownloadTask(content, this@StoriesManager, downloadPartially, videoQuality)
        }
    }

    /**
     * Chooses an MP4 stream by position only when exactly five exist: Low→0, SD→1, HD→2, FullHD→3,
     * 4K→4. With any other count, or with NULL quality, downloadStream is left as it was. The same
     * object is changed and returned.
     */
    internal fun pickDownloadStream(story: StoryResponse, videoQuality: VideoQuality): StoryResponse {
        val streams = story.streams.filter { it.type == StreamType.MP4 };
        Logger.log(TAG, "pickDownloadStream")
        if(streams.isNotEmpty() && streams.size == 5) {
            when(videoQuality) {
                VideoQuality.Low -> { story.downloadStream = streams[0] }
                VideoQuality.SD -> { story.downloadStream = streams[1] }
                VideoQuality.HD -> { story.downloadStream = streams[2] }
                VideoQuality.FullHD -> { story.downloadStream = streams[3] }
                VideoQuality._4K -> { story.downloadStream = streams[4] }
                VideoQuality.NULL -> {}
            }
        }
        return story;
    }

    /**
     * Blocking network I/O, so it must not run on the main thread; the timer also covers
     * connecting.
     */
    internal fun getVideoQuality(): VideoQuality {
        // Start the download timer when the speed test starts
        val speedTestStartTime = System.currentTimeMillis()
        val fileUrl = "https://cdn.example/speed-test/inside_stories_speed_test.mp4"

        Logger.log(TAG, "getVideoQuality")

        try {
            val url = URL(fileUrl)
            val connection: URLConnection = url.openConnection()
            connection.connect()

            val inputStream = connection.getInputStream()
            val buffer = ByteArray(1024)
            var bytesRead: Int
            var totalBytesDownloaded = 0

            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                totalBytesDownloaded += bytesRead
            }

            inputStream.close()

            // Stop the download timer when the file is fully downloaded
            val speedTestEndTime = System.currentTimeMillis()
            // Calculate the download speed in KB/s
            val downloadTimeInSeconds = (speedTestEndTime - speedTestStartTime) / 1000.0
            // Speed in KB/s over the whole test. Example: 2,048,000 bytes in 2.0 s gives 2,048,000
            // / (2 × 1024) = 1000, which is HD because the SD bound is strict.
            val downloadSpeedKbps = totalBytesDownloaded / (downloadTimeInSeconds * 1024)

            // Bands are lower-inclusive: under 500 Low, 500–999 SD, 1000–4999 HD, 5000–9999
            // FullHD, and 10000 and up 4K.
            val videoQuality = when {
                downloadSpeedKbps < 500 -> {
                    VideoQuality.Low
                }
                downloadSpeedKbps < 1000 -> {
                    VideoQuality.SD
                }
                downloadSpeedKbps < 5000 -> {
                    VideoQuality.HD
                }
                downloadSpeedKbps < 10000 -> {
                    VideoQuality.FullHD
                }
                else -> {
                    VideoQuality._4K
                }
            }

            Logger.log(TAG, "return getVideoQuality")
            return videoQuality

        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure (connect, read or URL) yields NULL, which pickDownloadStream treats as
            // "choose no stream".
            return VideoQuality.NULL
        }
    }

    /**
     * The main-screen signal is posted before the story, so the open request is queued ahead of
     * the story it will show.
     */
    fun loadStory(story: StoryResponse) {
        _singleStoryDeeplinkMainSignal.postValue(true)
        _singleStory.postValue(story)
    }

    fun loadNativeAd(context: Context){
        Logger.log("NativeAd", "loadNativeAd")
        val insideAdView = InsideAdView(context)

        // The callback is set on the SDK before the request, so it is in place for any response.
        // It is global, so a later call replaces it.
        InsideAdSdk.insideAdCallback = nativeAdCallback(insideAdView, this)
        insideAdView.requestAd("Reels", true)
    }

    fun resetUserStories() {
        // Posting null clears the retained value, so a user feed opened later does not first show
        // the previous profile's stories.
        _usersStories.postValue(null)
    }

}
