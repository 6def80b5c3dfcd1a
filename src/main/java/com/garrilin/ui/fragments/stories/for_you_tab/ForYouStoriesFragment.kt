/*
 * Shows a vertically paged stories feed in a ViewPager2 for the "for you" tab, driven by LiveData
 * from the shared StoriesManager and two StoriesViewModel instances, one scoped to the fragment
 * and one to the activity. Story lists from the manager's forYouStories or usersStories streams
 * are filtered against what the adapter already holds and sent to the fragment-scoped model for
 * stats. The storyStats result either builds the adapter or is merged into it at the start or end,
 * depending on page direction. A page-change callback asks the manager for more pages as the user
 * nears either end, guarded by the shared gettingNextPage flag, and inserts native ads after some
 * positions. Refresh, clear, single-story and removal events from the activity-scoped model
 * rebuild or edit the same adapter, while isRefreshing and the two first-time flags decide when
 * the empty state is shown.
 */
package com.garrilin.ui.fragments.stories.for_you_tab

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.garrilin.R
import com.garrilin.adapter.stories.StoriesAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentForYouStoriesBinding
import com.garrilin.enums.PageDirection
import com.garrilin.enums.StoriesLayoutType
import com.garrilin.enums.StoriesScrollScreen
import com.garrilin.insidead.InsideAdSdk
import com.garrilin.models.nativeads.ReelAd
import com.garrilin.models.stories.StoriesAdapterItem
import com.garrilin.models.stories.StoriesInfo
import com.garrilin.models.stories.StoriesListInfo
import com.garrilin.models.stories.StoryResponse
import com.garrilin.repositories.ResellerRepository
import com.garrilin.service.stories.StoriesManager
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.StoriesUtil
import com.garrilin.utils.applyDefaultResellerColor
import com.garrilin.utils.download.StoriesDownloadHelper
import com.garrilin.viewmodels.MainViewModel
import com.garrilin.viewmodels.StoriesViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ForYouStoriesFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; the binding getter below reads it without a null check.
     */
    private var _binding: FragmentForYouStoriesBinding? = null

    /**
     * Throws if _binding is null, so every use assumes the view has already been created.
     */
    private val binding get() = _binding!!

    private val TAG: String = ForYouStoriesFragment::class.java.simpleName

    /**
     * Adapter index of the user's story being watched; while watching user stories, page
     * selections are compared against it to choose between the next and previous page of that
     * user.
     */
    private var startingPosition: Int? = null

    /**
     * Taken from the available features' selfieAdsOption; if the features are missing it stays
     * null, and every premiumUser == true check then fails.
     */
    private var premiumUser: Boolean? = null

    /**
     * Kept so the callback can be unregistered on refresh, on clear and in onDestroyView.
     */
    private var viewPagerPageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    //Used to refresh the stories
    private var isRefreshing: Boolean = false

    /**
     * Null until the first stats result or single story arrives; while null, the next stats result
     * builds a fresh adapter instead of merging into one.
     */
    private var storiesAdapter: StoriesAdapter? = null
    /**
     * Activity-scoped, so other fragments share currentTab, gettingNextPage,
     * watchingUserStoriesInForYou, selectStoryById and the refresh, clear and remove events.
     */
    private lateinit var globalStoriesViewModel: StoriesViewModel
    private lateinit var storiesManager: StoriesManager
    /**
     * Fragment-scoped; its getStoriesStats result comes back through storyStats.
     */
    private lateinit var storiesViewModel: StoriesViewModel

    /**
     * Latest ad delivered by the manager; addAdItemToAdapter reads it, and refresh clears it.
     */
    private var currentNativeAd: ReelAd? = null
    /**
     * Positions where an ad insertion was already tried, so revisiting a qualifying position
     * doesn't insert a second ad; reset whenever the feed is rebuilt.
     */
    private var adItemAddedForPositions: MutableList<Int> = mutableListOf()

    /*
     * Used to show the "no reels found" state only for the first response after the
     * fragment is created or refreshed.
     */
    private var firstTimeStoriesApiCalled: Boolean = true
    /**
     * Same role as firstTimeStoriesApiCalled, but for the storyStats stream.
     */
    private var firstTimeStoryStatsApiCalled: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentForYouStoriesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            storiesProgressBar.applyDefaultResellerColor(ResellerRepository.getCachedBasicReseller())
        }
        // Same class, two instances: this one lives with the fragment, the one below with the
        // activity.
        storiesViewModel = ViewModelProvider(this).get(StoriesViewModel::class.java)
        globalStoriesViewModel =
            ViewModelProvider(requireActivity()).get(StoriesViewModel::class.java)
        storiesManager = StoriesManager.getInstance()
        premiumUser = PreferencesManager.getAvailableFeatures()?.selfieAdsOption

        Logger.log(TAG, "onViewCreated")

        val mainVM = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        // Bottom margin is the bottom nav height plus the system bar inset; a 150 px nav and a 48
        // px bar give 198 px.
        ViewCompat.setOnApplyWindowInsetsListener(binding.storiesSwipeRefresh) { v, insets ->
            val sysInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val navHeight = mainVM.getBottomNavHeight()
            val desired = navHeight + sysInsets.bottom
            val lp = v.layoutParams as ViewGroup.MarginLayoutParams
            // Reassigning layoutParams only when the value changes avoids a relayout on every
            // insets dispatch.
            if (lp.bottomMargin != desired) {
                lp.bottomMargin = desired
                v.layoutParams = lp
                Logger.log(TAG, "DEBUG: Applied bottom margin=$desired (systemBars.bottom=${sysInsets.bottom}, bottomNavHeight=$navHeight)")
            }
            // Insets are returned unconsumed, so child views still receive them.
            insets
        }

        setupViewModel()
        setUpSwipeRefreshLayout()

        setBackground(binding.storiesWrapper, requireContext())

        // Debug: Layout measurements (including ViewPager2)
        binding.storiesVp.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so the sizes are logged only once, after the
                // first layout pass.
                binding.storiesVp.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val screenHeight = resources.displayMetrics.heightPixels
                val wrapperHeight = binding.storiesWrapper.height
                val swipeHeight = binding.storiesSwipeRefresh.height
                val vpHeight = binding.storiesVp.height
                Logger.log(TAG, "DEBUG ForYouStories: screenHeight=$screenHeight, wrapperHeight=$wrapperHeight, swipeRefreshHeight=$swipeHeight, vpHeight=$vpHeight")
            }
        })
    }

    /**
     * Every observer uses viewLifecycleOwner, so each stops receiving when the view is destroyed
     * and is registered again with a new view.
     */
    private fun setupViewModel() {
        storiesManager.forYouStories.observe(viewLifecycleOwner) {
            // Only update adapter if a forYou Fragment is in view
            if (!isWatchingUserStoriesInForYou()) {
                // A refresh re-arms the empty-state flag, so an empty first page after a refresh
                // can still show "no reels found".
                if (isRefreshing) {
                    firstTimeStoriesApiCalled = true
                }
                if (it != null) {
                    // Page results apply only when no user's stories are being watched; while one
                    // is, that data arrives through usersStories.
                    if (it.storiesList.isNotEmpty()) {
                        binding.storiesVp.visibility = View.VISIBLE
                        if (isRefreshing) {
                            Logger.log(TAG, "forYouStories, on observe, isRefreshing: true, page number: ${it.pageNumber}")
                            // During a refresh only page 0 is used: the adapter is dropped so the
                            // coming stats result builds a new one, and other pages arriving
                            // meanwhile are ignored.
                            if (it.pageNumber == 0) {
                                Logger.log(TAG, "forYouStories, on observe, page number is 0")
                                storiesAdapter = null
                                getStories(it)
                            }
                        } else {
                            Logger.log(TAG, "forYouStories, on observe, page number: ${it.pageNumber}")
                            // Outside a refresh, each page is filtered and sent for stats; the
                            // adapter itself is changed later, in the storyStats observer.
                            getStories(it)
                        }
                    } else {
                        // No stats request follows an empty list, so the spinner and loading flags
                        // are cleared here.
                        binding.storiesSwipeRefresh.isRefreshing = false
                        isRefreshing = false
                        globalStoriesViewModel.gettingNextPage = false

                        // Only the first response shows the empty state; a later empty page leaves
                        // the current feed as it is.
                        if (firstTimeStoriesApiCalled) {
                            binding.storiesVp.visibility = View.GONE
                            binding.storiesProgressBar.visibility = View.GONE
                            binding.storiesNoReelsFoundTv.visibility = View.VISIBLE
                        }
                    }
                } else {
                    // A null result falls back to stories already downloaded on the device.
                    Logger.log(TAG, "forYouStories download info is null")

                    binding.storiesSwipeRefresh.isRefreshing = false
                    isRefreshing = false
                    globalStoriesViewModel.gettingNextPage = false

                    //check for download items
                    checkForDownloads()
                }

                // Cleared after any handled response, so later empty or null results no longer
                // show the empty state.
                firstTimeStoriesApiCalled = false
            }
        }

        storiesManager.usersStories.observe(viewLifecycleOwner) { infoResponse ->
            Logger.log(TAG, "usersStories received ids list ${infoResponse?.storiesList}")

            // Only update adapter if a forYou Fragment is in view
            if (infoResponse == null || !isWatchingUserStoriesInForYou() || infoResponse.storiesList.isEmpty() || globalStoriesViewModel.currentTab != StoriesLayoutType.FOR_YOU) {
                // An ignored response still clears gettingNextPage, so scrolling can request
                // another page.
                globalStoriesViewModel.gettingNextPage = false
                return@observe
            }

            // The page direction is passed through stats so updateAdapter knows whether to prepend
            // or append.
            filterListAndGetStats(infoResponse.storiesList, infoResponse.pageDirection)
            storiesManager.resetUserStories()

            Logger.log(TAG, "usersStories received 2")
        }

        // All lists reach the adapter through this observer, so it ends any refresh spinner and
        // pending page load.
        storiesViewModel.storyStats.observe(viewLifecycleOwner) { reelsStats ->
            Logger.log(TAG, "storyStats response")

            if (isRefreshing) {
                firstTimeStoryStatsApiCalled = true
            }

            binding.storiesSwipeRefresh.isRefreshing = false
            isRefreshing = false
            globalStoriesViewModel.gettingNextPage = false

            // A null result shows the empty state only on the first response after creation or
            // refresh.
            if (reelsStats != null) {
                binding.storiesVp.visibility = View.VISIBLE
                addStoriesToAdapter(reelsStats)
            } else {
                if (firstTimeStoryStatsApiCalled) {
                    binding.storiesVp.visibility = View.GONE
                    binding.storiesProgressBar.visibility = View.GONE
                    binding.storiesNoReelsFoundTv.visibility = View.VISIBLE
                }
            }

            firstTimeStoryStatsApiCalled = false
        }

        globalStoriesViewModel.refreshStories.observe(
            viewLifecycleOwner
        ) { refresh ->
            // Only update adapter if a forYou Fragment is in view
            if (globalStoriesViewModel.currentTab == StoriesLayoutType.FOR_YOU && refresh == true) {
                if (storiesAdapter != null) {
                    if (storiesAdapter!!.getStoriesData().isNotEmpty()) {
                        Logger.log(TAG, "refresh stories on click")

                        binding.storiesVp.setCurrentItem(0, true)
                        binding.storiesSwipeRefresh.isRefreshing = true

                        Logger.log("RefreshStories", "refreshStories.observe")
                        refreshStories()
                        // Resets the event; otherwise a new view's observer would receive the
                        // stored true again and start another refresh.
                        globalStoriesViewModel.refreshStories.postValue(false)
                    }
                }
            }
        }

        storiesManager.singleStory.observe(
            viewLifecycleOwner
        ) { response: StoryResponse? ->
            response?.let {
                // A story sent alone is inserted into the feed, or replaces the existing copy with
                // the same id.
                addStory(response)
            }
        }

        globalStoriesViewModel.clearStories.observe(
            viewLifecycleOwner
        ) {
            // Drops the adapter and its page callback and shows the progress bar; the next stats
            // result builds a fresh adapter.
            if (it == true) {
                storiesAdapter = null
                binding.storiesVp.adapter = null

                if (viewPagerPageChangeCallback != null)
                    binding.storiesVp.unregisterOnPageChangeCallback(viewPagerPageChangeCallback!!)

                adItemAddedForPositions = mutableListOf()
                binding.storiesProgressBar.visibility = View.VISIBLE
            }
        }

        globalStoriesViewModel.removeStoryFromAdapter.observe(
            viewLifecycleOwner
        ) {
            // Removes by story id; an empty id or a missing adapter only logs.
            if (!it.isNullOrEmpty() && storiesAdapter != null) {
                Logger.log(TAG, "removeStoryFromAdapter id is not null")
                storiesAdapter!!.removeStory(it)
            } else {
                Logger.log(TAG, "removeStoryFromAdapter id is null")
            }
        }

        storiesManager.nativeAd.observe(
            viewLifecycleOwner
        ) { ad ->
            if (ad != null) {
                Logger.log(TAG, "nativeAd received")
                // Only cached here; the ad is placed in the feed when the user reaches a
                // qualifying page.
                currentNativeAd = ad
            } else {
                currentNativeAd = null
            }
        }

    }

    private fun getStories(infoResponse: StoriesInfo) {
        // No page direction is passed, so the stats result either builds the adapter or is
        // appended at the end.
        filterListAndGetStats(infoResponse.storiesList)
    }

    private fun addStory(story: StoryResponse) {
        if (storiesAdapter != null) {
            Logger.log(TAG, "addStory -> adapter is not null")
            // Matches by story id, so a known story is replaced through removeAndAddStory instead
            // of being added twice.
            val foundStory = storiesAdapter!!.getStoriesData().find { it.story.id == story.id }

            if (foundStory == null) {
                Logger.log(TAG, "addStory -> adapter is not null, found story is null")
                storiesAdapter!!.addNewStory(
                    StoriesAdapterItem(
                        "view_type_story", story
                    )
                )
            } else {
                Logger.log(TAG, "addStory -> adapter is not null, found story is not null")
                storiesAdapter!!.removeAndAddStory(
                    StoriesAdapterItem(
                        "view_type_story", story
                    )
                )
            }
        } else {
            Logger.log(TAG, "addStory -> story $story")
            Logger.log(TAG, "addStory -> adapter is null")

            // With no adapter yet, a one-story adapter is built so the story can be shown at once.
            val storiesList = mutableListOf<StoryResponse>()
            storiesList.add(story)

            val transformedStoriesList = StoriesUtil.transformStoriesModel(storiesList)
            storiesAdapter = StoriesAdapter(
                this,
                transformedStoriesList,
                StoriesScrollScreen.FOR_YOU
            )

            // Clearing first detaches any previous adapter before the new one is attached.
            binding.storiesVp.adapter = null
            binding.storiesVp.adapter = storiesAdapter
            binding.storiesProgressBar.visibility = View.GONE

            // Keeps five pages on each side of the current page created.
            binding.storiesVp.offscreenPageLimit = 5

            // Registers the page callback at once, unlike the delayed registration in
            // addStoriesToAdapter.
            pageChangeListener()
        }
    }

    private fun setUpSwipeRefreshLayout() {
        binding.storiesSwipeRefresh.setColorSchemeResources(R.color.accent_color)
        binding.storiesSwipeRefresh.setProgressBackgroundColorSchemeColor(
            ContextCompat.getColor(
                requireContext(), R.color.main_background_color
            )
        )
        binding.storiesSwipeRefresh.setOnRefreshListener {
            Logger.log(TAG, "OnSwipeRefreshListener")

            Logger.log("RefreshStories", "OnRefreshListener")

            refreshStories()
        }
    }

    private fun refreshStories() {
        // The guard stops a swipe and a tab refresh event from starting two refreshes at the same
        // time.
        if (!isRefreshing) {

            if (viewPagerPageChangeCallback != null)
                // The old callback goes away before the rebuild; a new one is registered once the
                // stats result creates the adapter again.
                binding.storiesVp.unregisterOnPageChangeCallback(viewPagerPageChangeCallback!!)

            Logger.log(TAG, "refreshStories")

            adItemAddedForPositions = mutableListOf()
            isRefreshing = true
            currentNativeAd = null

            // Pagination restarts from page 0, which the forYouStories observer rebuilds the feed
            // from.
            PreferencesManager.putForYouStoriesPage(0)
            Logger.log("GetNextPageFeed", "Stories fragment refreshStories()")
            // Premium users always request 5; others use the stories watch limit, or 5 when there
            // is none.
            if (premiumUser == true) {
                storiesManager.getNextPage(false, 5)
            } else {
                StoriesUtil.getStoriesWatchLimit()?.let { storiesWatchLimit ->
                    storiesManager.getNextPage(false, storiesWatchLimit)
                } ?: storiesManager.getNextPage(false, 5)
            }

            globalStoriesViewModel.gettingNextPage = true
            Logger.log("UserStoriesFragment", "setting to null 3")
            // Leaves user-stories mode, because the forYouStories observer ignores every result
            // while this is non-null.
            globalStoriesViewModel.watchingUserStoriesInForYou = null
        }
    }

    private fun checkForDownloads() {
        // Downloads are read on the Default dispatcher; each view change is posted to Main, since
        // views may only be touched on the main thread.
        CoroutineScope(Dispatchers.Default).launch {
            val downloads = StoriesDownloadHelper.getDownloadedItems()

            Logger.log(TAG, "checkForDownloads downloads size ${downloads.size}")

            if (downloads.isNotEmpty()) {
                Logger.log(TAG, "checkForDownloads")

                CoroutineScope(Dispatchers.Main).launch {
                    binding.storiesNoReelsFoundTv.visibility = View.GONE
                }

                val downloadsStoriesList = StoriesUtil.transformDownloadContent(downloads)
                // Downloaded stories go through the same filter and stats path as the network
                // pages.
                filterListAndGetStats(downloadsStoriesList)
            } else {
                CoroutineScope(Dispatchers.Main).launch {
                    binding.storiesVp.visibility = View.GONE
                    binding.storiesProgressBar.visibility = View.GONE
                    binding.storiesNoReelsFoundTv.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun filterListAndGetStats(
        newList: List<StoryResponse>?, paginationDirection: PageDirection? = null
    ) {
        // With an adapter present, getStoryList compares the new list against the items already
        // shown, and a null list counts as empty; with no adapter the list is passed on as is.
        val filteredList: List<StoryResponse>? = if (storiesAdapter != null) {
            val existingItems = storiesAdapter!!.getStoriesData()
            StoriesUtil.getStoryList(newList.orEmpty(), existingItems)
        } else {
            newList
        }

        // A null list with no adapter sends no stats request at all.
        filteredList?.let {
            Logger.log(TAG, "getting stats")
            storiesViewModel.getStoriesStats(StoriesListInfo(it, paginationDirection))
        }
    }

    private fun addStoriesToAdapter(reelsStats: StoriesListInfo) {
        // The first result builds the adapter and jumps to the watched user's story; later results
        // are merged.
        if (storiesAdapter == null) {
            setupAdapter(reelsStats)
            setStartingPosition()

            // The callback is registered one second later, so the jumps made by
            // setStartingPosition and checkSelectedStory above never reach the paging or ad logic.
            Handler(Looper.getMainLooper()).postDelayed(
                { pageChangeListener() }, 1000
            )

        } else {
            updateAdapter(reelsStats)
        }
    }

    private fun setupAdapter(reelsStats: StoriesListInfo) {
        Logger.log(TAG, "setStoriesAdapter initial")

        // premiumUser is passed in so the item list can differ for premium users.
        val storiesAdapterItems = StoriesUtil.getStoriesAdapterItems(reelsStats, premiumUser)

        storiesAdapter = StoriesAdapter(this, storiesAdapterItems, StoriesScrollScreen.FOR_YOU)

        binding.storiesVp.adapter = null
        binding.storiesVp.adapter = storiesAdapter

        binding.storiesProgressBar.visibility = View.GONE

        // Keeps five pages on each side of the current page created.
        binding.storiesVp.offscreenPageLimit = 5

        // Runs after the adapter is attached, so the selected index exists in the pager.
        checkSelectedStory()
    }

    private fun checkSelectedStory() {
        // A one-shot selection by id: if the story is found, the pager jumps to it, for example
        // index 4 gives setCurrentItem(4, false) with no animation.
        if (globalStoriesViewModel.selectStoryById.isNotEmpty() && storiesAdapter != null) {
            val storiesList = storiesAdapter?.getStoriesData()
            val storyData =
                storiesList?.find { it.story.id == globalStoriesViewModel.selectStoryById }

            if (storyData != null) {
                val position = storiesList.indexOf(storyData)
                binding.storiesVp.setCurrentItem(position, false)
            }

            // Cleared whether or not the story was found, so later rebuilds don't jump again.
            globalStoriesViewModel.selectStoryById = ""
        }
    }

    private fun setStartingPosition() {
        // Runs only while watching a user's stories; if the story's id isn't in the adapter,
        // startingPosition keeps its old value.
        globalStoriesViewModel.watchingUserStoriesInForYou?.let { storyData ->
            storiesAdapter?.findStoryIndex(storyData.id)?.let { index ->
                startingPosition = index

                Logger.log(TAG, "set adapter index = $index")

                binding.storiesVp.setCurrentItem(startingPosition!!, false)
            } ?: run {
                Logger.log(TAG, "set adapter index is null")
            }
        }
    }

    private fun updateAdapter(reelsStats: StoriesListInfo) {
        // Stats results are turned into adapter items before being merged.
        val myStoriesListWithStats = StoriesUtil.transformStoriesModel(reelsStats.storiesList)
        val pageDirection = reelsStats.pageDirection

        // With no direction, items are appended and the starting position is not updated.
        if (pageDirection == null) {
            Logger.log(TAG, "setStoriesAdapter update list stories.pageDirection == null)")
            storiesAdapter!!.addNewItemsAtTheEnd(myStoriesListWithStats)
            return
        }

        when (pageDirection) {
            PageDirection.UP -> {
                Logger.log(TAG, "setStoriesAdapter update list up")
                storiesAdapter!!.addNewItemsAtTheStart(myStoriesListWithStats)
            }

            PageDirection.DOWN -> {
                Logger.log(TAG, "setStoriesAdapter update list down")
                storiesAdapter!!.addNewItemsAtTheEnd(myStoriesListWithStats)
            }

            else -> {}
        }

        // Prepending shifts indexes, so the watched story's position is looked up again.
        updateStartingPosition()
    }

    private fun updateStartingPosition() {
        globalStoriesViewModel.watchingUserStoriesInForYou?.let { storyData ->
            if (startingPosition != null && startingPosition == 0) {
                // Only a starting position of 0 is recomputed: if 5 items are prepended, the story
                // at 0 moves to 5, and moving from 5 to 4 then counts as scrolling up.
                storiesAdapter!!.findStoryIndex(storyData.id)?.let { index ->
                    startingPosition = index
                }
            }
        }
    }

    private fun pageChangeListener() {
        // Each call builds and registers a new callback; the flags computed below are only logged.
        viewPagerPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                val isWatchingUserStories = isWatchingUserStoriesInForYou()
                val hasAdapter = storiesAdapter != null
                val hasStartingPosition = startingPosition != null
                val isNotLoadingNextPage = !globalStoriesViewModel.gettingNextPage
                InsideAdSdk.getIntervalForReels()

                Logger.log(TAG, "position $position")

                // If the position qualifies and has not been tried yet, the cached ad goes in
                // right after it and a new ad is requested; the position is recorded even when no
                // ad was cached, so it is never tried again.
                if (StoriesUtil.shouldDisplayReelAtPosition(position)) {
                    if (!adItemAddedForPositions.contains(position)) {
                        Logger.log(TAG, "adding nativeAd to adapter 2")

                        addAdItemToAdapter(position)

                        adItemAddedForPositions.add(position)

                        storiesManager.loadNativeAd(requireContext())
                    }
                }

                Logger.log(
                    TAG,
                    " onPageSelected bool1 = $isWatchingUserStories, bool2 = $hasAdapter, bool3 = $hasStartingPosition, bool4 = $isNotLoadingNextPage"
                )

                // In user-stories mode with a known starting position, the scroll direction
                // decides which user page to load; otherwise the feed is paginated.
                if (isWatchingUserStoriesInForYou() && storiesAdapter != null && startingPosition != null) {
                    myStoriesScrollPageListener(position)
                } else {
                    if (storiesAdapter != null) {
                        scrollPageListener(position)
                    }
                }
            }
        }
        binding.storiesVp.registerOnPageChangeCallback(viewPagerPageChangeCallback!!)
    }

    private fun addAdItemToAdapter(position: Int) {
        currentNativeAd?.let { nativeAd ->
            val adItem = StoriesUtil.createAdItem(nativeAd)
            // The ad becomes the next page: at position 6 it is inserted at index 7.
            storiesAdapter?.addAdItem(adItem, position + 1)
        }
    }

    /**
     * Page listener for user's stories
     */
    fun myStoriesScrollPageListener(position: Int) {
        val totalItemCount = storiesAdapter!!.itemCount
        // For 20 items at position 16, 3 items are left below.
        val itemsLeftToScroll = totalItemCount - position - 1

        // Direction is judged against startingPosition, not the previous page, so every page past
        // it counts as down; staying on it does nothing.
        if (position > startingPosition!!) {
            Logger.log(TAG, "User is scrolling down")
            onPageScrollDown(itemsLeftToScroll)
        } else if (position < startingPosition!!) {
            Logger.log(TAG, "User is scrolling up")
            // The position is passed as the number of items above the current page.
            onPageScrollUp(position)
        }
    }

    private fun onPageScrollDown(itemsLeftToScrollDown: Int) {
        val userId = StoriesUtil.getStoryProfileId(
            globalStoriesViewModel.watchingUserStoriesInForYou?.profileId,
            globalStoriesViewModel.watchingUserStoriesInForYou?.userId
        )

        // A request needs 3 or fewer items left, no load in progress and a non-empty user id; the
        // flag is then set here and cleared when the result arrives.
        val nearEnd = itemsLeftToScrollDown <= 3
        val isNotLoadingNextPage = !globalStoriesViewModel.gettingNextPage
        val hasUserId = userId.isNotEmpty()

        Logger.log(TAG, "scroll down => bool1 = $nearEnd, bool2 = $isNotLoadingNextPage, bool3 = $hasUserId")

        if (itemsLeftToScrollDown <= 3) {
            if (!globalStoriesViewModel.gettingNextPage && (userId.isNotEmpty())) {
                Logger.log(TAG, "scroll down itemsLeftToScrollDown $itemsLeftToScrollDown")

                storiesManager.getUserStoriesNextPage(userId)

                globalStoriesViewModel.gettingNextPage = true
            }
        }
    }

    private fun onPageScrollUp(itemsLeftToScrollUp: Int) {
        val userId = StoriesUtil.getStoryProfileId(
            globalStoriesViewModel.watchingUserStoriesInForYou?.profileId,
            globalStoriesViewModel.watchingUserStoriesInForYou?.userId
        )

        // The manager sets gettingNextPage on the shared model this check reads.
        if (itemsLeftToScrollUp <= 3) {
            if (!globalStoriesViewModel.gettingNextPage && (userId.isNotEmpty())) {
                Logger.log(TAG, "scroll up itemsLeftToScrollUp $itemsLeftToScrollUp")
                storiesManager.getUserStoriesPreviousPage(userId, globalStoriesViewModel)
            }
        }
    }

    /**
     * Page listener for non my stories feed
     *
     * @param position the ViewPager position
     */
    fun scrollPageListener(position: Int) {
        // For 10 items, position 6 leaves 3 and position 9 leaves 0.
        val totalItemCount = storiesAdapter!!.itemCount
        val itemsLeftToScroll = totalItemCount - position - 1

        Logger.log(TAG, "onPageSelected: totalItemCount: $totalItemCount, itemsLeftToScroll: $itemsLeftToScroll")

        // Only exactly 3 and exactly 0 items left trigger a load; the 0 case catches a load that
        // was already pending when the user passed 3.
        if (itemsLeftToScroll == 3) {
            if (!globalStoriesViewModel.gettingNextPage) {
                Logger.log("getNextPage", "stories fragment itemsLeftToScroll 3")
                getNextPage()
            }
        }

        if (itemsLeftToScroll == 0) {
            if (!globalStoriesViewModel.gettingNextPage) {
                getNextPage()
            }
        }
    }

    private fun getNextPage() {
        Logger.log("GetNextPageFeed", "Stories fragment getNextPage()")
        // Requests 5 more stories for the feed; gettingNextPage stays set until a stats result, an
        // empty page or a null page clears it.
        storiesManager.getNextPage(true, 5)

        globalStoriesViewModel.gettingNextPage = true
    }

    private fun isWatchingUserStoriesInForYou(): Boolean {
        // Non-null means a user's stories are being watched inside this tab, which changes both
        // the observers and the paging.
        return (globalStoriesViewModel.watchingUserStoriesInForYou != null)
    }

    override fun populateTexts() {
        // A null strings map or missing key leaves the text null.
        binding.storiesNoReelsFoundTv.text = AppController.stringsMap?.get("no_shorts_found")
    }

    override fun onDetach() {
        super.onDetach()
        Logger.log(TAG, "onDetach")

        // Pagination restarts from page 0 the next time the tab is attached, and the watched
        // stories are passed to removeWatchedStories.
        PreferencesManager.putForYouStoriesPage(0)
        StoriesUtil.removeWatchedStories(globalStoriesViewModel.watchedStories)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.log(TAG, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.log(TAG, "onDestroyView")

        if (viewPagerPageChangeCallback != null)
            // The callback is unregistered and the ad positions and adapter are reset, so a new
            // view starts with an empty feed.
            binding.storiesVp.unregisterOnPageChangeCallback(viewPagerPageChangeCallback!!)

        adItemAddedForPositions = mutableListOf()
        storiesAdapter = null
    }
}
