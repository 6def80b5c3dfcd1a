/*
 * MainViewModel holds UI state shared between the main screen and its fragments, so one screen can
 * post a value and another can observe it. Layout measurements such as bar heights and visibility
 * live in private fields, which are exposed both as properties and as get/set functions. Tab
 * layout and bottom navigation are StateFlows seeded at construction from PreferencesManager and
 * getCachedBottomNavItems, then refreshed by getTabLayout and getBottomNavigationConfig. The
 * profile image flow is collected from init for the life of viewModelScope. A podcast play request
 * and its offline flag are combined into one observable pair.
 */
package com.garrilin.viewmodels

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilin.data.SingleLiveEvent
import com.garrilin.enums.BottomNavItems
import com.garrilin.models.Notification
import com.garrilin.models.Podcast
import com.garrilin.models.app_layout.AppLayoutSimplified
import com.garrilin.models.bottom_navigation.BottomNavItem
import com.garrilin.models.community.CommunityCommentReplyInfo
import com.garrilin.models.search.SearchInfo
import com.garrilin.models.stories.StoryResponse
import com.garrilin.models.tab_layout.TabLayoutContent
import com.garrilin.repositories.MyLibraryRepository
import com.garrilin.repositories.ResellerRepository
import com.garrilin.repositories.TabLayoutRepository
import com.garrilin.repositories.UserRepository
import com.garrilin.usecases.GetBottomNavigationUseCase
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {
    private val resellerRepository = ResellerRepository
    private val tabLayoutRepository = TabLayoutRepository
    val showProgressBar = MutableLiveData<Boolean?>()
    val resellerResult = MutableLiveData<Boolean?>()
    private val getBottomNavigationUseCase = GetBottomNavigationUseCase()
    /**
     * Seeding with the cached list lets collectors of bottomNavigationConfig get items at once;
     * getBottomNavigationConfig replaces it once the use case returns.
     */
    private val _bottomNavigationConfig =
        MutableStateFlow<List<BottomNavItem>>(getBottomNavigationUseCase.getCachedBottomNavItems())
    val bottomNavigationConfig = _bottomNavigationConfig.asStateFlow()
    /**
     * The JvmName rename is needed because getBlurTabLayout() below would otherwise have the same
     * JVM signature as this property's getter, which would be a platform declaration clash. The
     * same applies to downloadsUpdated, bottomNavItems, the three isXDisplayed fields and
     * navigationTab.
     */
    @get:JvmName("blurTabLayoutLiveData") val blurTabLayout = MutableLiveData<Boolean?>()
    var homeIsSelectedFragment: Boolean = false
    @get:JvmName("downloadsUpdatedLiveData") val downloadsUpdated = MutableLiveData<Boolean?>()
    val openSearchFragment: MutableLiveData<SearchInfo?> = MutableLiveData<SearchInfo?>()
    val openSettingsFragment = MutableLiveData<Boolean?>()
    val enableBottomNavigation = MutableLiveData<Boolean?>()
    val profileUpdated = MutableLiveData<Boolean?>()
    val openMyStories = MutableLiveData<StoryResponse?>()
    var shouldResetStories: Boolean = true
    /**
     * The value may be null when nothing is stored, and getTabLayout replaces it only with
     * non-null content that differs.
     */
    private val _tabLayout = MutableStateFlow(PreferencesManager.getTabLayoutContent())
    val tabLayout: StateFlow<TabLayoutContent?> = _tabLayout.asStateFlow()

    // Loading state - true while tab layout content is being fetched
    private val _isTabLayoutLoading = MutableStateFlow(true)
    /**
     * The flag starts true, so observers see loading even before the first getTabLayout call
     * finishes.
     */
    val isTabLayoutLoading = _isTabLayoutLoading.asStateFlow()

    val showBackNavigation = MutableLiveData<Boolean?>()
    val moveToHomeFragment: SingleLiveEvent<Boolean?> = SingleLiveEvent<Boolean?>()
    /**
     * Nothing in this class fills this list, so it stays empty until callers add items.
     */
    @get:JvmName("bottomNavItemsList") val bottomNavItems: MutableList<BottomNavItems> = mutableListOf()
    /**
     * These private fields back both the property forms and the get/set functions, so either path
     * reads and writes the same value.
     */
    private var bottomNavHeightMutable: Int = 0
    private var bottomNavVisibleMutable: Boolean = false
    private var tabLayHeightMutable: Int = 0
    private var topBarHeightMutable: Int = 0
    private var showPodcastsMutable: Boolean = false
    /** Property forms of the getters below, which many screens read as properties. */
    val bottomNavVisible: Boolean
        @JvmName("bottomNavVisibleValue") get() = bottomNavVisibleMutable
    val bottomNavHeight: Int
        @JvmName("bottomNavHeightValue") get() = bottomNavHeightMutable
    val showPodcasts: Boolean
        @JvmName("showPodcastsValue") get() = showPodcastsMutable
    var tabLayHeight: Int
        @JvmName("tabLayHeightValue") get() = tabLayHeightMutable
        @JvmName("tabLayHeightUpdate") set(value) { tabLayHeightMutable = value }
    var topBarHeight: Int
        @JvmName("topBarHeightValue") get() = topBarHeightMutable
        @JvmName("topBarHeightUpdate") set(value) { topBarHeightMutable = value }
    /** Function forms of the properties, which other screens call as getters. */
    fun getBlurTabLayout() = blurTabLayout
    fun getDownloadsUpdated() = downloadsUpdated
    fun getBottomNavItems() = bottomNavItems
    fun isDetailsDisplayed() = isDetailsDisplayed
    fun isSearchDisplayed() = isSearchDisplayed
    fun isSettingsDisplayed() = isSettingsDisplayed
    fun getNavigationTab() = navigationTab
    val tabSwitchEnter = MutableLiveData<AppLayoutSimplified?>()
    @get:JvmName("isDetailsDisplayedLiveData") val isDetailsDisplayed = MutableLiveData<Boolean?>()
    @get:JvmName("isSearchDisplayedLiveData") val isSearchDisplayed = MutableLiveData<Boolean?>()
    @get:JvmName("isSettingsDisplayedLiveData") val isSettingsDisplayed = MutableLiveData<Boolean?>()
    private val playPodcast = MutableLiveData<Podcast>()
    private val offlinePodcast = MutableLiveData<Boolean?>()
    private var myLibraryRepository = MyLibraryRepository
    var firstFragment: String = ""
    /**
     * Each source change emits the latest value of both sources. Because playPodcast posts the
     * podcast and the flag separately, observers may get the pair twice: first with the new
     * podcast and the old offline flag, then with both new. Either part is null until its source
     * has been set.
     */
    val podcastInfo = MediatorLiveData<Pair<Podcast?, Boolean?>>().apply {
        addSource(playPodcast) { podcast -> value = Pair(podcast, offlinePodcast.value) }
        addSource(offlinePodcast) { offlineValue -> value = Pair(playPodcast.value, offlineValue) }
    }

    private val _image = MutableLiveData<String?>() // Holds the current profile image URL
    val image: LiveData<String?> = _image

    /**
     * Collection starts when the view model is constructed and stops when viewModelScope is
     * cancelled.
     */
    init {
        fetchUserImage()
    }

    private fun fetchUserImage() {
        // Collect the profile image flow from UserRepository
        UserRepository.userAccountProfileImage
            .onEach { imageUrl ->
                // Update the LiveData when a new image URL is emitted
                if (imageUrl != null && imageUrl.isNotEmpty()) {
                    _image.postValue(imageUrl)
                } else {
                    // If the image URL is null or empty, reuse the existing value
                    _image.postValue(_image.value)
                }
            }
            .launchIn(viewModelScope)
    }

    /**
     * The loading flag is set on the caller's thread before the IO work starts, so the UI sees
     * loading at once.
     */
    fun getTabLayout(context: Context, screenHeight: Int, screenWidth: Int) {
        _isTabLayoutLoading.value = true

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val content = tabLayoutRepository.getTabLayout(context, screenHeight, screenWidth)

                // For example, with cached content A, a fetched A is skipped, a fetched B replaces
                // it, and a null fetch keeps A.
                when {
                    // New content received
                    content != null -> {
                        // hasSameContent decides equality here, so content judged the same never
                        // reaches tabLayout collectors and no rebuild runs.
                        if (!content.hasSameContent(_tabLayout.value)) {
                            _tabLayout.value = content
                            Logger.log("Tab Layout", "content changed - updating UI")
                        } else {
                            Logger.log("Tab Layout", "same content - skipping UI rebuild")
                        }
                    }

                    // No new content but we have cached data - keep using it
                    _tabLayout.value != null -> {
                        Logger.log("Tab Layout", "API returned null, keeping cached data")
                    }

                    // No content at all
                    else -> {
                        Logger.log("Tab Layout", "API returned null and no cache available")
                    }
                }
            } catch (e: Exception) {
                // Any exception leaves _tabLayout as it was, so the cached or previously fetched
                // layout stays on screen.
                Logger.logError("Tab Layout", "content error, keeping cached data", e)
            } finally {
                // The flag is cleared after success, a null result and an error alike.
                _isTabLayoutLoading.value = false
            }
        }
    }

    fun getFullReseller() {
        viewModelScope.launch(Dispatchers.IO) {
            val result = resellerRepository.getFullReseller()
            // postValue is used because this coroutine runs on the IO dispatcher.
            resellerResult.postValue(result)
        }
    }

    fun getBottomNavigationConfig() {
        Logger.log("MainViewModel", "Fetching bottom navigation config")
        // The result overwrites the seeded cached list in a single assignment.
        viewModelScope.launch {
            val navItems = getBottomNavigationUseCase()
            _bottomNavigationConfig.value = navItems
        }
    }

    /**
     * The value is always posted, so this can be called from any thread, and the update reaches
     * observers on a later main-thread pass.
     */
    fun showProgressBar(value: Boolean) {
        if (value) {
            showProgressBar.postValue(true)
        } else {
            showProgressBar.postValue(false)
        }
    }

    fun getBottomNavVisible(): Boolean {
        return bottomNavVisibleMutable
    }

    fun setBottomNavVisibility(value: Boolean) {
        bottomNavVisibleMutable = value
    }

    fun getBottomNavHeight(): Int {
        return bottomNavHeightMutable
    }

    fun setBottomNavHeight(value: Int) {
        bottomNavHeightMutable = value
    }

    fun getTabLayHeight(): Int {
        return tabLayHeightMutable
    }

    fun setTabLayHeight(value: Int) {
        tabLayHeightMutable = value
    }

    fun getTopBarHeight(): Int {
        return topBarHeightMutable
    }

    fun setTopBarHeight(value: Int) {
        topBarHeightMutable = value
    }

    /**
     * Both values go through the private sources, so podcastInfo is the only public way to observe
     * a play request.
     */
    fun playPodcast(podcast: Podcast, offlineVideo: Boolean) {
        playPodcast.postValue(podcast)
        offlinePodcast.postValue(offlineVideo)
    }

    fun getShowPodcasts(): Boolean {
        return showPodcastsMutable
    }

    fun setPodcastsVisibility(value: Boolean) {
        showPodcastsMutable = value
    }
    // Notification clicked
    private val _notificationClicked = SingleLiveEvent<Notification?>()
    val notificationClicked: LiveData<Notification?> = _notificationClicked

    /**
     * The event is posted, so it is safe to raise from a background thread.
     */
    fun openNotification(notification: Notification) {
        _notificationClicked.postValue(notification)
    }

    // Insideiq VOD
    private val _gptContentLinkClicked = SingleLiveEvent<Pair<String?, String?>?>()
    val gptContentLinkClicked: LiveData<Pair<String?, String?>?> = _gptContentLinkClicked

    /**
     * The id and type are sent as one pair, so observers get them together.
     */
    fun openVodFromInsideIQ(id: String, type: String) {
        _gptContentLinkClicked.postValue(Pair(id, type))
    }

    // Communities
    private val _openCommunityCommentReply = SingleLiveEvent<CommunityCommentReplyInfo?>()
    val openCommunityCommentReply: LiveData<CommunityCommentReplyInfo?> =
        _openCommunityCommentReply

    fun openCommunityCommentReply(info: CommunityCommentReplyInfo) {
        _openCommunityCommentReply.postValue(info)
    }

    private val _onCommunityScreenSwitch = SingleLiveEvent<Boolean?>()
    val onCommunityScreenSwitch: LiveData<Boolean?> = _onCommunityScreenSwitch

    fun communityScreenSwitched(isOpen: Boolean) {
        _onCommunityScreenSwitch.postValue(isOpen)
    }

    /**
     * The call runs in viewModelScope and is cancelled if the view model is cleared first. Nothing
     * is posted to observers from here.
     */
    fun getMyPurchases() {
        viewModelScope.launch {
            myLibraryRepository.myPurchasesList()
        }
    }

    private val _navigationTab = MutableLiveData<String?>()
    @get:JvmName("navigationTabLiveData") val navigationTab: LiveData<String?> = _navigationTab

    /**
     * The tab is posted, so observers of navigationTab see it on a later main-thread pass, not
     * during this call.
     */
    fun tabSwitched(tab: String) {
        _navigationTab.postValue(tab)
    }

    private val _updateNotificationsBadge = MutableLiveData<Boolean?>()
    val updateNotificationsBadge: LiveData<Boolean?> = _updateNotificationsBadge

    /**
     * Posting means only the last of several quick calls may reach observers.
     */
    fun updateNotificationsBadge(value: Boolean) {
        _updateNotificationsBadge.postValue(value)
    }

}
