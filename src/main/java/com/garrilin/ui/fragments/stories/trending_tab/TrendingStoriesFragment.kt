/*
 * Shows trending stories as a vertically paged list whose pages come from the shared
 * StoriesManager and are then passed through the fragment's own StoriesViewModel to fetch stats. A
 * stats result either builds the adapter or adds items at its start or end. Page selection drives
 * more loading: near the end it asks for the next trending page. While a user's stories opened
 * from trending are being watched, it asks for that user's next or previous page instead, and
 * those pages return through usersStories and take the same stats path. The activity-scoped view
 * model carries signals shared with other fragments: refresh, clear, current tab and the watched
 * user story. The isRefreshing flag lets the first page after a refresh rebuild the adapter, and
 * cached native ads are inserted at positions StoriesUtil chooses.
 */
package com.garrilin.ui.fragments.stories.trending_tab

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback

import com.garrilin.R
import com.garrilin.adapter.stories.StoriesAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentTrendingStoriesBinding
import com.garrilin.enums.PageDirection
import com.garrilin.enums.StoriesLayoutType
import com.garrilin.enums.StoriesScrollScreen
import com.garrilin.insidead.InsideAdSdk
import com.garrilin.models.nativeads.ReelAd
import com.garrilin.models.stories.StoriesListInfo
import com.garrilin.models.stories.StoryResponse
import com.garrilin.repositories.ResellerRepository
import com.garrilin.service.stories.StoriesManager
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.StoriesUtil
import com.garrilin.utils.applyDefaultResellerColor
import com.garrilin.viewmodels.StoriesViewModel

class TrendingStoriesFragment : BaseFragment() {
    private val TAG: String = TrendingStoriesFragment::class.java.simpleName

    private var _binding: FragmentTrendingStoriesBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    /**
     * Adapter index of the watched user story, used as the reference point for scroll direction;
     * stays null until setStartingPosition finds that story.
     */
    private var startingPosition: Int? = null
    private var storiesAdapter: StoriesAdapter? = null
    private lateinit var storiesManager: StoriesManager
    private lateinit var storiesViewModel: StoriesViewModel
    private lateinit var globalStoriesViewModel: StoriesViewModel
    /**
     * Kept so the callback can be unregistered on refresh, clear and view destruction; it is only
     * created one second after the adapter is built.
     */
    private var viewPagerPageChangeCallback: OnPageChangeCallback? = null
    /**
     * Set by refreshStories; cleared when stats arrive or an empty trending result arrives. While
     * set, a second refresh is ignored and trending pages other than 0 are dropped.
     */
    private var isRefreshing = false
    /**
     * Latest ad emitted by the manager, or null; read when an ad slot is reached.
     */
    private var currentNativeAd: ReelAd? = null
    /**
     * Positions that already received an ad item, so scrolling back over a slot adds nothing
     * twice.
     */
    private var adItemAddedForPositions: MutableList<Int> = mutableListOf()
    /**
     * These flags are true until the first emission is handled, and again after a refresh; only
     * then does an empty result show the "no reels" text instead of being treated as the end of
     * paging.
     */
    private var firstTimeStoriesApiCalled = true
    private var firstTimeStoryStatsApiCalled = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTrendingStoriesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.trendingStoriesProgressBar.applyDefaultResellerColor(ResellerRepository.getCachedBasicReseller())

        storiesManager = StoriesManager.getInstance()
        // Same class, two scopes: this instance holds stats results for this tab only, while the
        // activity-scoped one is shared with other fragments.
        storiesViewModel = ViewModelProvider(this)[StoriesViewModel::class.java]
        globalStoriesViewModel =
            ViewModelProvider(requireActivity())[StoriesViewModel::class.java]

        // Observers use viewLifecycleOwner, so they stop when the view is destroyed and attach
        // again on a new view.
        setupViewModelObservers()
        setUpSwipeRefreshLayout()
    }

    private fun setUpSwipeRefreshLayout() {
        binding.trendingStoriesSwipeRefresh.setColorSchemeResources(R.color.accent_color)
        binding.trendingStoriesSwipeRefresh.setProgressBackgroundColorSchemeColor(
            ContextCompat.getColor(requireContext(), R.color.main_background_color)
        )

        // A pull while a refresh is already running is ignored by refreshStories.
        binding.trendingStoriesSwipeRefresh.setOnRefreshListener {
            Logger.log(TAG, "OnSwipeRefreshListener")
            Logger.log("RefreshStories", "OnRefreshListener")
            refreshStories()
        }
    }

    private fun refreshStories() {
        if (!isRefreshing) {
            isRefreshing = true
            //unregister the page change listener to avoid starting another initiation
            viewPagerPageChangeCallback?.let {
                binding.trendingStoriesVp.unregisterOnPageChangeCallback(it)
            }
            Logger.log(TAG, "refreshStories")

            // Ad state is dropped so every slot on the rebuilt list can get an ad again.
            currentNativeAd = null
            adItemAddedForPositions = mutableListOf()

            // Reset before the request, matching the pageNumber == 0 check in the trending
            // observer.
            PreferencesManager.putTrendingStoriesPage(0)
            Logger.log(TAG, "Stories fragment refreshStories()")

            storiesManager.getTrendingStories(false, 5)

            //reset the user stories opened in trending
            Logger.log("UserStoriesFragment", "setting to null 1")
            globalStoriesViewModel.watchingUserStoriesInTrending = null
        }
    }

    private fun setupViewModelObservers() {
        // Each emission is one page. During a refresh only page 0 is kept; it clears the adapter
        // so the stats result goes through setupAdapter. Outside a refresh every non-empty page is
        // sent for stats and later added at the end.
        storiesManager.trendingStories.observe(viewLifecycleOwner) { stories ->
            if (isRefreshing) {
                firstTimeStoriesApiCalled = true
            }

            if (stories != null && stories.storiesList.isNotEmpty()) {
                binding.trendingStoriesVp.visibility = View.VISIBLE
                if (isRefreshing) {
                    if(stories.pageNumber == 0) {
                        //first page after a refresh, page numbers start from 0
                        storiesAdapter = null
                        getStats(stories.storiesList as MutableList<StoryResponse>, null)
                    }
                } else {
                    getStats(stories.storiesList as MutableList<StoryResponse>, null)
                }
            } else {
                //nothing more to show
                binding.trendingStoriesSwipeRefresh.isRefreshing = false
                isRefreshing = false
                if(firstTimeStoriesApiCalled) {
                    binding.trendingStoriesVp.visibility = View.GONE
                    binding.trendingStoriesProgressBar.visibility = View.GONE
                    binding.trendingStoriesNoReelsFoundTv.visibility = View.VISIBLE
                }
            }

            firstTimeStoriesApiCalled = false
        }

        // Stats results arrive here for both trending pages and user-story pages; a null result
        // after the first one is ignored.
        storiesViewModel.storyStats.observe(viewLifecycleOwner) { storiesListInfo: StoriesListInfo? ->
            if(isRefreshing) {
                firstTimeStoryStatsApiCalled = true
                binding.trendingStoriesSwipeRefresh.isRefreshing = false
                isRefreshing = false
            }

            if (storiesListInfo != null) {
                binding.trendingStoriesVp.visibility = View.VISIBLE
                addStoriesToAdapter(storiesListInfo)
            } else if(firstTimeStoryStatsApiCalled) {
                //nothing more to show
                binding.trendingStoriesVp.visibility = View.GONE
                binding.trendingStoriesProgressBar.visibility = View.GONE
                binding.trendingStoriesNoReelsFoundTv.visibility = View.VISIBLE
            }

            firstTimeStoryStatsApiCalled = false
        }

        // Drops the adapter, ad positions and page callback and shows the progress bar, so the
        // next stats result builds a fresh adapter via setupAdapter.
        globalStoriesViewModel.clearTrendingStories.observe(viewLifecycleOwner) { bool: Boolean? ->
            Logger.log(TAG, "clearTrendingStories received $bool")
            if (bool == true) {
                storiesAdapter = null
                binding.trendingStoriesVp.adapter = null
                adItemAddedForPositions = mutableListOf()
                viewPagerPageChangeCallback?.let {
                    binding.trendingStoriesVp.unregisterOnPageChangeCallback(it)
                }
                binding.trendingStoriesProgressBar.visibility = View.VISIBLE
            }
        }

        // User-story pages requested by onPageScrollDown and onPageScrollUp land here; they are
        // handled only while a user story is watched and the trending tab is current. The page
        // direction travels with them so updateAdapter knows whether to add items at the start or
        // the end.
        storiesManager.usersStories.observe(viewLifecycleOwner) { response ->
            Logger.log(TAG, "usersStories received ids list " + response?.storiesList)
            if (response != null && isWatchingUserStoriesInTrending() && response.storiesList.isNotEmpty()) {
                if (globalStoriesViewModel.currentTab == StoriesLayoutType.TRENDING) {
                    getStats(response.storiesList as MutableList<StoryResponse>, response.pageDirection)

                    //reset the user stories once their stats are requested
                    storiesManager.resetUserStories()
                    Logger.log(TAG, "usersStoriesDownloadStarted received 2")
                }
            }
        }

        // Refresh request from elsewhere in the activity. The spinner is shown by hand because no
        // pull gesture started it.
        globalStoriesViewModel.refreshStories.observe(viewLifecycleOwner) { refresh: Boolean? ->
            if (globalStoriesViewModel.currentTab == StoriesLayoutType.TRENDING && refresh == true) {
                binding.trendingStoriesVp.setCurrentItem(0, true)
                binding.trendingStoriesSwipeRefresh.isRefreshing = true
                refreshStories()
                //reset it
                globalStoriesViewModel.refreshStories.postValue(false)
            }
        }

        // Only the most recent ad is kept; a null emission clears it.
        storiesManager.nativeAd.observe(viewLifecycleOwner) { nativeAd ->
            if (nativeAd != null) {
                Logger.log(TAG, "nativeAd received")
                currentNativeAd = nativeAd
            } else {
                currentNativeAd = null
            }
        }
    }

    /**
     * A null direction marks a trending page; UP or DOWN marks a user-story page.
     */
    private fun getStats(storiesList: MutableList<StoryResponse>, pageDirection: PageDirection?) {
        storiesViewModel.getStoriesStats(StoriesListInfo(storiesList, pageDirection))
    }


    /**
     * The first stats result builds the adapter and later ones update it. The callback is
     * registered after a delay, so it does not exist yet when setStartingPosition jumps to the
     * watched story.
     */
    private fun addStoriesToAdapter(stories: StoriesListInfo) {
        if (storiesAdapter == null) {
            setupAdapter(stories)
            setStartingPosition()

            //register the page change listener after a 1 second delay
            Handler(Looper.getMainLooper()).postDelayed({
                pageChangeListener()
            }, 1000)
        } else {
            updateAdapter(stories)
        }
    }

    private fun setupAdapter(stories: StoriesListInfo) {
        val storyAdapterList = StoriesUtil.getStoriesAdapterItems(stories, true)
        storiesAdapter = StoriesAdapter(this, storyAdapterList, StoriesScrollScreen.TRENDING)

        binding.trendingStoriesVp.adapter = storiesAdapter
        // Keeps up to five pages on each side of the current one created.
        binding.trendingStoriesVp.offscreenPageLimit = 5

        binding.trendingStoriesProgressBar.visibility = View.GONE
    }

    private fun updateAdapter(stories: StoriesListInfo) {
        val transformedStories = StoriesUtil.transformStoriesModel(stories.storiesList)

        if (stories.pageDirection == null) {
            Logger.log(TAG, "setStoriesAdapter update list stories.pageDirection == null)")
            // Trending pages have no direction and always go at the end.
            storiesAdapter!!.addNewItemsAtTheEnd(transformedStories)
        } else {
            when (stories.pageDirection) {
                PageDirection.UP -> {
                    Logger.log(TAG, "setStoriesAdapter update list up")
                    storiesAdapter!!.addNewItemsAtTheStart(transformedStories)
                }

                PageDirection.DOWN -> {
                    Logger.log(TAG, "setStoriesAdapter update list down")
                    storiesAdapter!!.addNewItemsAtTheEnd(transformedStories)
                }

                else -> {}
            }
        }

        // Items added at the start shift indices, so the watched story's position may need
        // recomputing.
        updateStartingPosition()
    }

    /**
     * Jumps without animation to the watched user story. If the story is not found,
     * startingPosition is left unchanged, and while it is null myStoriesScrollPageListener never
     * runs.
     */
    private fun setStartingPosition() {
        val clickedStory = globalStoriesViewModel.watchingUserStoriesInTrending
        Logger.log(TAG, "set adapter index clickedStory $clickedStory")
        if (clickedStory != null && storiesAdapter != null) {
            Logger.log(TAG, "set adapter index 1")
            val userIndex = storiesAdapter!!.findStoryIndex(clickedStory.id)
            if (userIndex != null) {
                startingPosition = userIndex
                Logger.log(TAG, "set adapter index = $userIndex")
                binding.trendingStoriesVp.setCurrentItem(userIndex, false)
            } else {
                Logger.log(TAG, "set adapter index is null")
            }
        } else {
            Logger.log(TAG, "set adapter index 2")
        }
    }

    /**
     * Recomputes only when the recorded start is 0. For example, if start is 0 and five items are
     * added at the start, findStoryIndex returns 5 and startingPosition becomes 5. A nonzero start
     * is kept as it is.
     */
    private fun updateStartingPosition() {
        val clickedUserStory = globalStoriesViewModel.watchingUserStoriesInTrending
        if (clickedUserStory != null) {
            if (startingPosition != null && startingPosition == 0) {
                val userIndex = storiesAdapter!!.findStoryIndex(clickedUserStory.id)
                if (userIndex != null) {
                    startingPosition = userIndex
                }
            }
        }
    }

    /**
     * On each selection, an ad is inserted first at positions StoriesUtil selects, and another ad
     * is requested; then paging is handled. The user-story path needs a watched story and a known
     * starting position, otherwise the trending path is used.
     */
    private fun pageChangeListener() {
        viewPagerPageChangeCallback = object : OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val isWatchingUserStories = isWatchingUserStoriesInTrending()
                val hasAdapter = storiesAdapter != null
                val hasStartingPosition = startingPosition != null
                val itemsInInterval: Int = InsideAdSdk.getIntervalForReels()

                Logger.log(TAG, "position $position")
                if (StoriesUtil.shouldDisplayReelAtPosition(position)) {
                    //avoid adding the ad item multiple time when scrolling up and down
                    if (!adItemAddedForPositions.contains(position)) {
                        Logger.log(TAG, "adding nativeAd to adapter 2")
                        addAdItemToAdapter(position)
                        adItemAddedForPositions.add(position)

                        //load more ads to make sure we have many more nativeAds available
                        storiesManager.loadNativeAd(requireContext())
                    }
                }

                Logger.log(TAG, " onPageSelected bool1 = $isWatchingUserStories, bool2 = $hasAdapter, bool3 = $hasStartingPosition")
                if (isWatchingUserStoriesInTrending() && storiesAdapter != null && startingPosition != null) {
                    myStoriesScrollPageListener(position)
                } else if (storiesAdapter != null) {
                    scrollPageListener(position)
                }
            }
        }

        binding.trendingStoriesVp.registerOnPageChangeCallback(viewPagerPageChangeCallback!!)
    }

    /**
     * Loads more only when exactly three pages remain: with 20 items, position 16 gives 20 - 16 -
     * 1 = 3 and triggers the request, while positions 15 and 17 do not.
     */
    fun scrollPageListener(position: Int) {
        val totalItemCount = storiesAdapter!!.itemCount
        val itemsLeftToScroll = totalItemCount - position - 1

        Logger.log(
            TAG,
            "onPageSelected: totalItemCount: $totalItemCount, itemsLeftToScroll: $itemsLeftToScroll"
        )

        if (itemsLeftToScroll == 3) {
            storiesManager.getTrendingStories(true, 5)
        }
    }

    /**
     * Direction is judged against startingPosition, not the previous page; selecting the starting
     * page itself requests nothing. Scrolling down passes the pages left below, and scrolling up
     * passes the position, which equals the number of pages above.
     */
    fun myStoriesScrollPageListener(position: Int) {
        val totalCount = storiesAdapter!!.itemCount
        val itemsLeft = totalCount - position - 1
        if (position > startingPosition!!) {
            Logger.log(TAG, "User is scrolling down")
            onPageScrollDown(itemsLeft)
        } else if (position < startingPosition!!) {
            Logger.log(TAG, "User is scrolling up")
            onPageScrollUp(position)
        }
    }

    /**
     * With 12 items at position 9, itemsLeft is 2, so the next page of that user's stories is
     * requested; an empty profile id from StoriesUtil means no request.
     */
    private fun onPageScrollDown(itemsLeftToScrollDownTo: Int) {
        val storyProfileId = StoriesUtil.getStoryProfileId(
            globalStoriesViewModel.watchingUserStoriesInTrending?.profileId,
            globalStoriesViewModel.watchingUserStoriesInTrending?.userId
        )
        val nearEnd = itemsLeftToScrollDownTo <= 3
        val isNotLoadingNextPage = !globalStoriesViewModel.gettingNextPage
        val hasProfileId = storyProfileId.isNotEmpty()
        Logger.log(TAG, "scroll down => bool1 = $nearEnd, bool2 = $isNotLoadingNextPage, bool3 = $hasProfileId")
        if (itemsLeftToScrollDownTo <= 3 && storyProfileId.isNotEmpty()) {
            Logger.log(
                TAG,
                "scroll down itemsLeftToScrollDown $itemsLeftToScrollDownTo"
            )
            storiesManager.getUserStoriesNextPage(storyProfileId)
        }
    }

    /**
     * At position 2 two pages remain above, so the previous page is requested; the fragment-scoped
     * view model is passed along with the id.
     */
    private fun onPageScrollUp(itemsLeftToScrollUpTo: Int) {
        val storyProfileId = StoriesUtil.getStoryProfileId(
            globalStoriesViewModel.watchingUserStoriesInTrending?.profileId,
            globalStoriesViewModel.watchingUserStoriesInTrending?.userId
        )
        if (itemsLeftToScrollUpTo <= 3 && storyProfileId.isNotEmpty()) {
            Logger.log(
                TAG,
                "scroll up itemsLeftToScrollUp " + itemsLeftToScrollUpTo
            )
            storiesManager.getUserStoriesPreviousPage(storyProfileId, storiesViewModel)
        }
    }

    /**
     * The ad goes right after the selected page, so it is seen on the next swipe down; nothing is
     * inserted when no ad is cached.
     */
    private fun addAdItemToAdapter(position: Int) {
        currentNativeAd?.let {
            val adItem = StoriesUtil.createAdItem(it)
            storiesAdapter?.addAdItem(adItem, position + 1)
        }
    }

    private
    fun isWatchingUserStoriesInTrending(): Boolean {
        return globalStoriesViewModel.watchingUserStoriesInTrending != null
    }

    override fun populateTexts() {
        // Map lookup returns null when the key is absent, leaving the text empty.
        binding.trendingStoriesNoReelsFoundTv.text = AppController.getStringsMap()["no_shorts_found"]
    }

    /**
     * Clears the watched user story and the stored page counter, so the next view starts from the
     * first trending page with no jump.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        storiesAdapter = null
        adItemAddedForPositions = mutableListOf()
        viewPagerPageChangeCallback?.let {
            binding.trendingStoriesVp.unregisterOnPageChangeCallback(it)
        }
        globalStoriesViewModel.watchingUserStoriesInTrending = null
        PreferencesManager.putTrendingStoriesPage(0)
    }
}
