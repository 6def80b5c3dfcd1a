/*
 * Holds the state of the stories screens and starts each stories request on viewModelScope,
 * passing it to StoriesRepository. Most requests give the repository a private MutableLiveData to
 * fill, which screens observe through its read-only twin. getStoryStatus instead waits for a
 * returned value and posts it itself, and getStoriesByCategory gives the repository the whole
 * ViewModel. Beside the network results it keeps UI state: the current tab, the story watched in
 * each tab, the mute state, a list of watched stories and LiveData signals for pausing players,
 * clearing lists and closing the report sheet. Tab layout and top bar heights are merged into one
 * padding pair, and onCleared passes teardown to the repository.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilin.data.SingleLiveEvent
import com.garrilin.enums.StoriesLayoutType
import com.garrilin.enums.StoryStatus
import com.garrilin.models.EventRequest
import com.garrilin.models.ReportResult
import com.garrilin.models.stories.CategoriesResponse
import com.garrilin.models.stories.CommentsCount
import com.garrilin.models.stories.GetStoriesResponse
import com.garrilin.models.stories.ReportCategory
import com.garrilin.models.stories.ReportReq
import com.garrilin.models.stories.RequestModel
import com.garrilin.models.stories.StoriesLayout
import com.garrilin.models.stories.StoriesListInfo
import com.garrilin.models.stories.StoriesResponseListInfo
import com.garrilin.models.stories.StoryResponse
import com.garrilin.models.stories.StoryStatusResponse
import com.garrilin.models.stories.StoryUploadReq
import com.garrilin.repositories.StoriesRepository
import com.garrilin.usecases.GetReelsScreensUseCase
import com.garrilin.utils.PreferencesManager
import java.io.File
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class StoriesViewModel : ViewModel() {

    /**
     * Each ViewModel builds its own repository and use case. They are declared before the fields
     * that use them, so the reels StateFlow below can read the cache while it is being
     * initialised.
     */
    private val storiesRepository = StoriesRepository()
    private val getReelsScreensUseCase = GetReelsScreensUseCase()

    // Backing: categories list for story categories
    private val categoriesMutable: MutableLiveData<List<CategoriesResponse>> =
        MutableLiveData<List<CategoriesResponse>>()
    /**
     * Only getCategories fills this. hasCategories reads its current value, so it stays false
     * until the first result arrives.
     */
    val categories: LiveData<List<CategoriesResponse>> = categoriesMutable

    private val successfullyUploadedMutable: MutableLiveData<String> = MutableLiveData<String>()
    val successfullyUploaded: LiveData<String> = successfullyUploadedMutable

    private val reportCategoriesMutable: MutableLiveData<List<ReportCategory>> = MutableLiveData<List<ReportCategory>>()
    val reportCategories: LiveData<List<ReportCategory>> = reportCategoriesMutable

    private val statsMutable: MutableLiveData<StoriesListInfo> = MutableLiveData<StoriesListInfo>()
    val storyStats: LiveData<StoriesListInfo> = statsMutable

    private val shareUrlMutable: MutableLiveData<String> = MutableLiveData<String>()
    val shareUrl: LiveData<String> = shareUrlMutable

    private val commentsCountMutable: MutableLiveData<CommentsCount> = MutableLiveData<CommentsCount>()
    val commentsCount: LiveData<CommentsCount> = commentsCountMutable

    private val storiesByIdMutable: MutableLiveData<GetStoriesResponse> = MutableLiveData<GetStoriesResponse>()
    val storiesById: LiveData<GetStoriesResponse> = storiesByIdMutable

    private val storyDeletedMutable: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val storyDeleted: LiveData<Boolean> = storyDeletedMutable

    private val reportMutable: MutableLiveData<ReportResult> = MutableLiveData<ReportResult>()
    val report: LiveData<ReportResult> = reportMutable

    private val _storyStatus = SingleLiveEvent<StoryStatusResponse>()
    /**
     * The getter gives the event only as LiveData, so only this class can post a status.
     */
    val storyStatus: LiveData<StoryStatusResponse> get() = _storyStatus

    /**
     * The backing event is public, not private. getStoriesByCategory gives the repository this
     * ViewModel rather than a single LiveData.
     */
    val _storiesByCategoryResults = SingleLiveEvent<StoriesResponseListInfo>()
    var storiesByCategoryResults: LiveData<StoriesResponseListInfo> = _storiesByCategoryResults

    // ──────────────────────────────────────────────────────────────
    // Reels Screens
    // ──────────────────────────────────────────────────────────────
    private val _reelsScreensConfig = kotlinx.coroutines.flow.MutableStateFlow(getReelsScreensUseCase.getCachedReelsScreens())
    val reelsScreensConfig: kotlinx.coroutines.flow.StateFlow<List<StoriesLayout>> = _reelsScreensConfig.asStateFlow()

    /**
     * Replaces the whole config with what the use case returns. A StateFlow does not re-emit a
     * value equal to the current one.
     */
    fun loadReelsScreens(resellerId: String) {
        viewModelScope.launch {
            val screens = getReelsScreensUseCase(resellerId)
            _reelsScreensConfig.value = screens
        }
    }

    /**
     * These are plain fields with no observers. Readers see only what was last assigned.
     */
    var currentTab:StoriesLayoutType? = null
    var clickedStoryFromCategories:StoryResponse? = null
    var watchingUserStoriesInTrending: StoryResponse? =null
    var watchingUserStoriesInForYou:StoryResponse? =null
    var watchingUserStoriesInCategories:StoryResponse? =null



    /**
     * Mute is kept twice. The LiveData notifies observers, and the plain Boolean gives an instant
     * read through storiesMutedState.
     */
    private var storiesMutedMutable: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val storiesMuted: LiveData<Boolean> = storiesMutedMutable
    val storiesMutedState: Boolean get() = storiesMutedStateMutable

    var gettingNextPage: Boolean = false

    private var storiesMutedStateMutable = false


    fun getCategories() {
        viewModelScope.launch {
            storiesRepository.getCategories(categoriesMutable)
        }
    }

    /**
     * Sends the story file, the optional thumbnail and the optional category name. Whatever the
     * repository reports goes to successfullyUploaded.
     */
    fun getUploadUrl(body: StoryUploadReq, file: File, thumbnailFile:File?, categoryName:String?) {
        viewModelScope.launch {
            storiesRepository.getUploadUrl(body, file,thumbnailFile, categoryName, successfullyUploadedMutable)
        }
    }

    /**
     * Statuses may be null. The page and size are passed on unchanged for the repository to page
     * with.
     */
    fun getStoriesById(id: String, page: Int, size: Int, statuses: List<StoryStatus>?) {
        viewModelScope.launch {
            storiesRepository.getStoriesById(id, page, size, storiesByIdMutable, statuses)
        }
    }

    fun getStoryById(id: String) {
        viewModelScope.launch {
            storiesRepository.getStoryById(id)
        }
    }

    /**
     * Only the id and object type are required. Category and story context default to null when a
     * like has no category.
     */
    fun likeObject(
        id: String,
        objectType: String,
        categoryId: String? = null,
        catName: String? = null,
        story: StoryResponse? = null
    ) {
        viewModelScope.launch {
            storiesRepository.likeObject(id, objectType, categoryId, catName, story)
        }
    }

    fun deleteLike(id: String) {
        viewModelScope.launch {
            storiesRepository.deleteLike(id)
        }
    }

    fun getReportCategories() {
        viewModelScope.launch {
            storiesRepository.getReportCategories(reportCategoriesMutable)
        }
    }

    fun reportItem(body: ReportReq) {
        viewModelScope.launch {
            storiesRepository.reportItem(body, reportMutable)
        }
    }

    fun getStoriesStats(storyListInfo: StoriesListInfo) {
        viewModelScope.launch {
            storiesRepository.getStats(storyListInfo, statsMutable)
        }
    }

    fun getShareUrl(body: RequestModel) {
        viewModelScope.launch {
            storiesRepository.getShareUrl(body, shareUrlMutable)
        }
    }

    fun deleteStory(id: String) {
        viewModelScope.launch {
            storiesRepository.deleteStory(id, storyDeletedMutable)
        }
    }

    fun sendEvent(event: EventRequest) {
        viewModelScope.launch {
            storiesRepository.sendEvent(event)
        }
    }

    /**
     * Waits for the repository result inside the coroutine, then posts it to the status event.
     */
    fun getStoryStatus(id: String) {
        viewModelScope.launch {
            val result = storiesRepository.getStoryStatus(id)
            _storyStatus.postValue(result)
        }
    }

    /**
     * The page number is passed straight through, so callers choose which page to load next.
     */
    fun getStoriesByCategory(categoryId: String, page: Int) {
        viewModelScope.launch {
            storiesRepository.loadStoriesByCategory(categoryId, this@StoriesViewModel, page)
        }
    }

    /**
     * postValue delivers to observers later. The plain flag is set right away, so
     * storiesMutedState shows the new value before observers run.
     */
    fun mutedStories(mute: Boolean) {
        storiesMutedMutable.postValue(mute)
        storiesMutedStateMutable = mute
    }


    /**
     * Appends without checking for duplicates, so a story added twice appears twice.
     */
    fun putWatchedStory(storyResponse: StoryResponse) {
        watchedStoresMutable.add(storyResponse)
    }

    fun increaseCommentsCount(info: CommentsCount){
        commentsCountMutable.postValue(info)
    }

    private var watchedStoresMutable = mutableListOf<StoryResponse>()
    /**
     * Returns the same mutable list, not a copy. Changes made by callers show up here.
     */
    val watchedStories get() = watchedStoresMutable

    private var storyCategories = mutableListOf<CategoriesResponse>()
    /**
     * Looks first in an in-memory cache that getCategories does not fill. If the cache is empty it
     * loads from preferences, keeps that list as the cache and searches it. For example, with an
     * empty cache, stored [A, B] and id "B", it caches [A, B] and returns B, and later calls skip
     * preferences. It returns null when both sources are empty or no id matches.
     */
    fun getCategoryById(id: String): CategoriesResponse? {
        if (!storyCategories.isNullOrEmpty()) {
            return findCategory(id, storyCategories)
        }
        val prefsCategories = PreferencesManager.getStoryCategories()
        return if (prefsCategories.isNullOrEmpty()) {
            null
        } else {
            storyCategories = prefsCategories as MutableList<CategoriesResponse>
            findCategory(id, prefsCategories)
        }
    }

    fun hasCategories() : Boolean{
        // A null value, meaning nothing has loaded yet, counts as no categories.
        return categories.value?.isNotEmpty() ?: false
    }

    /**
     * A linear scan that returns the first category whose id is equal, or null.
     */
    private fun findCategory(
        categoryId: String,
        categoriesList: List<CategoriesResponse>
    ): CategoriesResponse? {
        for (category: CategoriesResponse in categoriesList) {
            if (category.id == categoryId) {
                return category
            }
        }
        return null
    }

    /**
     * The signals from here on are public MutableLiveData, so any holder of the ViewModel can post
     * to them.
     */
    val refreshStories: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

    val closeReportBottomSheet: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val pauseStoryPlayer: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val pauseCategoriesPlayer: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val pauseTrendingPlayer: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val clearStories: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val clearCategoriesStories: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val clearTrendingStories: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    var categoryIdList : List<String> = ArrayList()

    var removeStoryFromAdapter: MutableLiveData<String?> = MutableLiveData<String?>()

    var openStoriesTab : MutableLiveData<StoriesLayoutType> = MutableLiveData<StoriesLayoutType>()

    /**
     * An empty string is the default until a caller picks a story.
     */
    var selectStoryById:String = ""

    val blurTabLayout = MutableLiveData<Boolean>()


    /**
     * Each height is kept as a plain Int for instant reads and as LiveData that feeds
     * paddingHeight.
     */
    var tabLayoutHeightValue:Int = 0
    private val tabLayHeight = MutableLiveData<Int>()

    var topBarHeightValue:Int = 0
    private val topBarHeight = MutableLiveData<Int>()

    // Emits the latest tab layout height and top bar height together
    val paddingHeight = MediatorLiveData<Pair<Int?,Int?>>()

    /**
     * Each source emits a pair that holds its new value and the other source's current value,
     * which is null until that one is set. For example, setTabLayHeight(120) and then
     * setTopBarHeight(56) give (120, null) and then (120, 56). The sources are only watched while
     * paddingHeight has an active observer.
     */
    init {
        paddingHeight.addSource(tabLayHeight) {
            paddingHeight.value = Pair(it, topBarHeight.value)
        }
        paddingHeight.addSource(topBarHeight) {
            paddingHeight.value = Pair(tabLayHeight.value, it)
        }
    }


    /**
     * postValue lets this be called from any thread. The plain field updates at once, while the
     * LiveData updates later on the main thread.
     */
    fun setTabLayHeight(height: Int) {
        tabLayoutHeightValue = height
        tabLayHeight.postValue(height)
    }

    fun setTopBarHeight(height: Int) {
        topBarHeightValue = height
        topBarHeight.postValue(height)
    }


    /**
     * Runs when the ViewModel is cleared and passes teardown to the repository this instance owns.
     */
    override fun onCleared() {
        super.onCleared()
        storiesRepository.onDestroy()
    }

}
