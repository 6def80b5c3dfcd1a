/*
 * Shows one category's stories in a ViewPager2 with pull-to-refresh, loading pages through the
 * shared StoriesManager singleton. A page of StoryResponse items arrives through the manager's
 * categoryStories or usersStories LiveData and is sent to storiesViewModel.getStoriesStats. The
 * storyStats result then either builds the adapter, for the first result, or adds items at the
 * start or end of the existing one. A page-change callback is registered one second after the
 * adapter is built. It inserts native ad items and asks for the next or previous page when the
 * pager is within three items of either end, using startingPosition to tell the scroll direction.
 * The activity-scoped view model holds state shared with other screens: the clicked user or story
 * picks the first item shown and whether paging follows that user's stories or the whole category.
 */
package com.garrilin.ui.fragments.stories.categories_tab

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import com.garrilin.R
import com.garrilin.adapter.stories.StoriesAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentStoriesCategoriesScrollBinding
import com.garrilin.enums.PageDirection
import com.garrilin.enums.StoriesLayoutType
import com.garrilin.enums.StoriesScrollScreen
import com.garrilin.models.nativeads.ReelAd
import com.garrilin.models.stories.StoriesAdapterItem
import com.garrilin.models.stories.StoriesListInfo
import com.garrilin.models.stories.StoryResponse
import com.garrilin.repositories.ResellerRepository
import com.garrilin.service.stories.StoriesManager
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.StoriesUtil
import com.garrilin.utils.applyDefaultResellerColor
import com.garrilin.viewmodels.StoriesViewModel

/**
 * Depends on state shared through the activity-scoped StoriesViewModel, so clearing its selections
 * in onDestroyView affects what the next instance shows first.
 */
class CategoriesStoriesScrollFragment : BaseFragment() {

    private val TAG = CategoriesStoriesScrollFragment::class.java.simpleName
    private var _binding: FragmentStoriesCategoriesScrollBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding, so every view access must happen after
     * the view is created.
     */
    private val binding get() = _binding!!
    private lateinit var storiesManager: StoriesManager
    /**
     * Stays empty until a non-empty categoryStories emission arrives. Refresh and category paging
     * send it as a single-element list.
     */
    private var categoryId = ""
    /**
     * Read from the available features' selfieAdsOption and may be null. It is only used when the
     * first adapter is built.
     */
    private var premiumUser: Boolean? = null
    private var viewPagerPageChangeCallback: OnPageChangeCallback? = null

    private lateinit var storiesViewModel: StoriesViewModel
    private lateinit var globalStoriesViewModel: StoriesViewModel

    /**
     * Index of the item shown when the adapter was built. Positions above it count as scrolling
     * down and positions below it as scrolling up. While it is null, no page loads are requested.
     */
    private var startingPosition: Int? = null
    private var storiesAdapter: StoriesAdapter? = null
    /**
     * Latest ad from storiesManager.nativeAd. If it is null when an ad slot is selected, the slot
     * is passed without inserting anything.
     */
    private var currentNativeAd: ReelAd? = null
    private var isRefreshing: Boolean = false
    /**
     * Ad slots already handled, so reselecting the same page neither inserts a second ad nor loads
     * another. It is reset on refresh, on clear and in onDestroyView.
     */
    private var adItemAddedForPositions = mutableListOf<Int>()

    override fun populateTexts() {
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentStoriesCategoriesScrollBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.storiesCatProgressBar.applyDefaultResellerColor(ResellerRepository.getCachedBasicReseller())
        // The manager and both view models must be assigned before setupViewModelObservers runs,
        // because the observers and the methods they call read them.
        storiesManager = StoriesManager.getInstance()
        // Fragment-scoped, so stats results reach only this fragment. The next line's instance is
        // activity-scoped and shared with other screens.
        storiesViewModel = ViewModelProvider(this).get(StoriesViewModel::class.java)
        globalStoriesViewModel =
                ViewModelProvider(requireActivity()).get(StoriesViewModel::class.java)
        premiumUser = PreferencesManager.getAvailableFeatures()?.selfieAdsOption
        setupViewModelObservers()
        setUpSwipeRefreshLayout()
        setBackground(binding.storiesCatWrapper, requireContext())
    }

    private fun setUpSwipeRefreshLayout() {
        binding.storiesCatSwipeRefresh.setColorSchemeResources(
                R.color.accent_color
        )
        binding.storiesCatSwipeRefresh.setProgressBackgroundColorSchemeColor(
                ContextCompat.getColor(requireContext(), R.color.main_background_color)
        )
        // A swipe shows the spinner by itself. The flag inside refreshStories ignores swipes made
        // while a refresh is still pending.
        binding.storiesCatSwipeRefresh.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            Logger.log(TAG, "OnSwipeRefreshListener")
            Logger.log("RefreshStories", "OnRefreshListener")
            refreshStories()

        })
    }

    private fun refreshStories() {
        // The flag blocks overlapping refreshes from the swipe gesture and from the shared
        // refreshStories event. It is cleared when stats arrive, when a null category result is
        // observed or when an empty first page arrives.
        if (!isRefreshing) {
            // remove page change listener
            if (viewPagerPageChangeCallback != null) binding.storiesCatVp.unregisterOnPageChangeCallback(
                    viewPagerPageChangeCallback!!
            )
            Logger.log(TAG, "refreshStories")
            // With the callback removed, selecting pages while the list is replaced triggers no
            // page loads or ad insertions until pageChangeListener registers a new one.
            isRefreshing = true
            currentNativeAd = null
            globalStoriesViewModel.clickedStoryFromCategories = null
            adItemAddedForPositions = mutableListOf()
            // Resetting the stored page to 0 is what lets the categoryStories observer recognise
            // the pageNumber 0 reply as the first page of this refresh.
            PreferencesManager.putStoriesCategoriesPage(0)
            Logger.log(TAG, "Stories fragment refreshStories()")
            val category = mutableListOf<String>()
            category.add(categoryId)
            // The reply comes back later through the categoryStories observer, not as a return
            // value.
            storiesManager.getStoriesFeedByCategory(category, false, 5)
            Logger.log("UserStoriesFragment", "setting to null 1")
            globalStoriesViewModel.watchingUserStoriesInCategories = null
        }
    }

    private fun setupViewModelObservers() {
        // Handles three cases. A non-empty page during a refresh is used only when it is page 0,
        // and other pages are ignored until the refresh ends. An empty page ends a refresh only
        // when it is page 0. A null value just stops the spinner.
        storiesManager.categoryStories.observe(viewLifecycleOwner) {
            Logger.log(TAG, "category stories download started")
            if (it != null) {
                if (it.storiesList.isNotEmpty()) {
                    categoryId = it.categoryId
                    if (isRefreshing) {
                        if (it.pageNumber == 0) {
                            // With the adapter reference dropped, the coming stats result goes to
                            // setupAdapter instead of updateAdapter. The old adapter stays on the
                            // pager until then.
                            storiesAdapter = null
                            getStats(it.storiesList as MutableList<StoryResponse>, it.pageDirection)
                        }
                    } else {
                        getStats(it.storiesList as MutableList<StoryResponse>, it.pageDirection)
                    }

                } else {
                    if (isRefreshing && it.pageNumber == 0) {
                        binding.storiesCatSwipeRefresh.isRefreshing = false
                        isRefreshing = false
                        // The refresh unregistered the callback, so an adapter that is still shown
                        // needs a new one for paging to keep working.
                        if (storiesAdapter != null) pageChangeListener()
                    }
                    showPopUp()
                }
            } else {
                binding.storiesCatSwipeRefresh.isRefreshing = false
                isRefreshing = false
            }
        }

        storiesManager.usersStories.observe(viewLifecycleOwner) { usersStories ->
            Logger.log(TAG, "usersStoriesDownloadStarted received ids list ${usersStories?.storiesList}")
            // Used only while a user picked from categories is being watched and the categories
            // tab is current. Otherwise the emission is ignored here.
            if (usersStories != null && isWatchingUserStoriesInCategories() && usersStories.storiesList.isNotEmpty()) {
                if (globalStoriesViewModel.currentTab == StoriesLayoutType.CATEGORIES) {
                    getStats(usersStories.storiesList as MutableList<StoryResponse>, usersStories.pageDirection)
                    storiesManager.resetUserStories()
                    Logger.log(TAG, "usersStoriesDownloadStarted received 2")
                }
            }
        }

        // Any emission ends the refresh state, including null. Only non-null results reach the
        // adapter.
        storiesViewModel.storyStats.observe(viewLifecycleOwner, Observer {
            Logger.log(TAG, "storyStats response")
            binding.storiesCatSwipeRefresh.isRefreshing = false
            isRefreshing = false
            if (it != null) {
                addStoriesToAdapter(it)
            }
        })

        storiesManager.nativeAd.observe(viewLifecycleOwner) { nativeAd ->
            if (nativeAd != null) {
                Logger.log(TAG, "nativeAd received")
                currentNativeAd = nativeAd
            } else {
                currentNativeAd = null
            }
        }

        // A true value detaches the adapter and callback and shows the progress bar. The next
        // stats result then builds a fresh adapter, because storiesAdapter is null.
        globalStoriesViewModel.clearCategoriesStories.observe(viewLifecycleOwner) {
            Logger.log(TAG, "clearCategoriesStories received $it")
            if (it == true) {
                storiesAdapter = null
                binding.storiesCatVp.adapter = storiesAdapter
                adItemAddedForPositions = mutableListOf()
                viewPagerPageChangeCallback?.let {
                    binding.storiesCatVp.unregisterOnPageChangeCallback(it)
                }
                binding.storiesCatProgressBar.visibility = View.VISIBLE
            }
        }

        // Acts only while the categories tab is current. A true value jumps to item 0 and turns
        // the spinner on by hand, because no swipe started it, then refreshes.
        globalStoriesViewModel.refreshStories.observe(viewLifecycleOwner) {
            if (globalStoriesViewModel.currentTab == StoriesLayoutType.CATEGORIES) {
                Logger.log(TAG, "refresh stories log 1")
                if (it == true) {
                    Logger.log(TAG, "refresh stories on click")
                    binding.storiesCatVp.setCurrentItem(0, true)
                    Logger.log("RefreshStories", "refreshStories.observe")
                    binding.storiesCatSwipeRefresh.isRefreshing = true
                    refreshStories()
                    // Posting false keeps a re-delivered true, such as LiveData sends to an
                    // observer attached later, from starting another refresh.
                    globalStoriesViewModel.refreshStories.postValue(false)
                } else {
                    Logger.log(TAG, "refresh stories log 3")
                }
            } else {
                Logger.log(TAG, "refresh stories log 2")
            }

        }
    }

    /**
     * Shows the dialog only when nothing has been shown yet. A later empty page leaves the current
     * list in place. The button dismisses the dialog found by its tag and goes back.
     */
    private fun showPopUp() {
        if (storiesAdapter == null) {
            showCustomDialog(
                    AppController.getStringsMap()["no_stories_for_category"],
                    button_one_click = {
                        val dialog = requireActivity().supportFragmentManager.findFragmentByTag(
                                "custom_dialog_tag"
                        ) as CustomDialog?
                        dialog?.dismiss()
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                    }
            )
        }
    }

    private fun getStats(
            storiesList: MutableList<StoryResponse>,
            pageDirection: PageDirection?
    ) {
        storiesViewModel.getStoriesStats(StoriesListInfo(storiesList, pageDirection))
    }

    /**
     * For the first result, the adapter is built and the pager jumps to the starting item. The
     * callback is registered one second later, after that jump, so the jump is not handled as a
     * user scroll.
     */
    private fun addStoriesToAdapter(stories: StoriesListInfo) {
        if (storiesAdapter == null) {
            setupAdapter(stories)
            setStartingPosition()
            Handler(Looper.getMainLooper()).postDelayed({
                pageChangeListener()
            }, 1000)
        } else {
            updateAdapter(stories)
        }
    }

    private fun setupAdapter(stories: StoriesListInfo) {
        val adapterItems = StoriesUtil.getStoriesAdapterItems(stories, premiumUser)
        storiesAdapter = StoriesAdapter(this, adapterItems, StoriesScrollScreen.CATEGORIES)
        binding.storiesCatVp.adapter = storiesAdapter
        // ViewPager2 keeps five pages on each side of the current one created.
        binding.storiesCatVp.offscreenPageLimit = 5
        binding.storiesCatProgressBar.visibility = View.GONE
    }

    /**
     * A null direction appends, the same as DOWN. UP prepends. Other directions add nothing, but
     * updateStartingPosition still runs.
     */
    private fun updateAdapter(stories: StoriesListInfo) {
        val list = StoriesUtil.transformStoriesModel(stories.storiesList)
        if (stories.pageDirection == null) {
            Logger.log(TAG, "setStoriesAdapter update list stories.pageDirection == null)")
            storiesAdapter!!.addNewItemsAtTheEnd(list)
        } else {
            when (stories.pageDirection) {
                PageDirection.UP -> {
                    Logger.log(TAG, "setStoriesAdapter update list up")
                    storiesAdapter!!.addNewItemsAtTheStart(list)
                }

                PageDirection.DOWN -> {
                    Logger.log(TAG, "setStoriesAdapter update list down")
                    storiesAdapter!!.addNewItemsAtTheEnd(list)
                }

                else -> {
                }
            }
        }
        updateStartingPosition()
    }

    /**
     * A watched user takes priority over a clicked story. With neither, the index is 0. For
     * example, a clicked story found at index 4 sets startingPosition to 4 and shows item 4
     * without animation. If findStoryIndex returns null, there is no jump and startingPosition
     * keeps its old value.
     */
    private fun setStartingPosition() {
        val clickedUserFromCategories = globalStoriesViewModel.watchingUserStoriesInCategories
        val clickedStoryFromCategories = globalStoriesViewModel.clickedStoryFromCategories
        Logger.log(TAG, "set adapter index clickedStory $clickedUserFromCategories")
        var index: Int? = 0
        if (clickedUserFromCategories != null) {
            index = storiesAdapter!!.findStoryIndex(clickedUserFromCategories.id)
        } else if (clickedStoryFromCategories != null) {
            index = storiesAdapter!!.findStoryIndex(clickedStoryFromCategories.id)
        }
        if (index != null && storiesAdapter != null) {
            startingPosition = index
            Logger.log(TAG, "set adapter index = $index")
            binding.storiesCatVp.setCurrentItem(index, false)
        }
    }

    /**
     * Applies only while a user is watched and startingPosition is still 0, for example when the
     * user's story was not in the first page. Once a later page contains it, startingPosition
     * becomes its index. No jump is made here.
     */
    private fun updateStartingPosition() {
        val clickedUserFromCategories = globalStoriesViewModel.watchingUserStoriesInCategories
        if (clickedUserFromCategories != null && startingPosition == 0) {
            val index = storiesAdapter!!.findStoryIndex(clickedUserFromCategories.id)
            if (index != null) startingPosition = index
        }
    }

    /**
     * Each call builds and registers a new callback. On every selection, ad handling runs first,
     * then paging. Paging follows the watched user's stories while a user is watched, and the
     * category otherwise.
     */
    private fun pageChangeListener() {
        viewPagerPageChangeCallback = object : OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val isWatchingUserStories = isWatchingUserStoriesInCategories()
                val hasAdapter = storiesAdapter != null
                val hasStartingPosition = startingPosition != null
                Logger.log(TAG, "position $position")

                // When StoriesUtil marks the position as an ad slot not yet handled, the ad goes
                // after the selected item. The position is recorded even if no ad was ready, and a
                // new ad is requested for the next slot.
                if (StoriesUtil.shouldDisplayReelAtPosition(position) && !adItemAddedForPositions.contains(
                                position
                        )
                ) {
                    Logger.log(TAG, "adding nativeAd to adapter 2")
                    addAdItemToAdapter(position)
                    adItemAddedForPositions.add(position)
                    storiesManager.loadNativeAd(requireContext())
                }

                Logger.log(
                        TAG, " onPageSelected bool1 = $isWatchingUserStories, bool2 = $hasAdapter, bool3 = $hasStartingPosition")

                if (isWatchingUserStoriesInCategories() && storiesAdapter != null && startingPosition != null) {
                    myStoriesScrollPageListener(position)
                } else if (storiesAdapter != null) {
                    scrollPageListener(position)
                }
            }
        }
        binding.storiesCatVp.registerOnPageChangeCallback(viewPagerPageChangeCallback!!)
    }

    private fun addAdItemToAdapter(position: Int) {
        if (currentNativeAd != null) {
            val adItem: StoriesAdapterItem = StoriesUtil.createAdItem(currentNativeAd!!)
            // Inserting at position + 1 places the ad as the next page, so the item on screen does
            // not change.
            storiesAdapter?.addAdItem(adItem, position + 1)
        }
    }

    /**
     * Example: with 20 items and position 17, itemsLeftToScrollDown is 2, which is within the
     * threshold of 3, so the next page is requested. A position equal to startingPosition requests
     * nothing.
     */
    fun myStoriesScrollPageListener(position: Int) {
        val numOfItems = storiesAdapter!!.itemCount
        val itemsLeftToScrollDown = numOfItems - position - 1
        val itemsLeftToScrollUp = position

        if (position > startingPosition!!) {
            Logger.log(TAG, "User is scrolling down")
            onPageScrollDown(itemsLeftToScrollDown)
        } else if (position < startingPosition!!) {
            Logger.log(TAG, "User is scrolling up")
            onPageScrollUp(itemsLeftToScrollUp)
        }
    }

    private fun onPageScrollDown(itemsLeftToScrollDownTo: Int) {
        // The watched user's profileId or userId is turned into an id by StoriesUtil. An empty
        // result skips the request.
        val profileId = StoriesUtil.getStoryProfileId(
                globalStoriesViewModel.watchingUserStoriesInCategories?.profileId,
                globalStoriesViewModel.watchingUserStoriesInCategories?.userId
        )
        val nearEnd = itemsLeftToScrollDownTo <= 3
        val isNotLoadingNextPage = !globalStoriesViewModel.gettingNextPage
        val hasProfileId = profileId.isNotEmpty()

        Logger.log(TAG, "scroll down => bool1 = $nearEnd, bool2 = $isNotLoadingNextPage, bool3 = $hasProfileId")

        if (itemsLeftToScrollDownTo <= 3 && profileId.isNotEmpty()) {
            Logger.log(TAG, "scroll down itemsLeftToScrollDown $itemsLeftToScrollDownTo")
            storiesManager.getUserStoriesNextPage(profileId)
        }
    }

    /**
     * itemsLeftToScrollUp equals the position, so positions 0 to 3 request the previous page. This
     * request also passes the fragment's storiesViewModel.
     */
    private fun onPageScrollUp(itemsLeftToScrollUpTo: Int) {
        val profileId = StoriesUtil.getStoryProfileId(
                globalStoriesViewModel.watchingUserStoriesInCategories?.profileId,
                globalStoriesViewModel.watchingUserStoriesInCategories?.userId
        )

        if (itemsLeftToScrollUpTo <= 3 && profileId.isNotEmpty()) {
            Logger.log(TAG, "scroll up itemsLeftToScrollUp $itemsLeftToScrollUpTo")
            storiesManager.getUserStoriesPreviousPage(profileId, storiesViewModel)
        }
    }

    /**
     * Category mode. It does the same distance checks as myStoriesScrollPageListener but requests
     * category pages. It does nothing while startingPosition is null.
     */
    fun scrollPageListener(position: Int) {
        val numOfItems = storiesAdapter?.itemCount
        val itemsLeftToScrollDown = numOfItems!! - position - 1
        val itemsLeftToScrollUp = position

        if (startingPosition != null && position > startingPosition!!) {
            Logger.log(TAG, "User is scrolling down")
            onCategoriesPageScrollDown(itemsLeftToScrollDown)
        } else if (startingPosition != null && position < startingPosition!!) {
            Logger.log(TAG, "User is scrolling up")
            onCategoriesPageScrollUp(itemsLeftToScrollUp)
        }
    }

    /**
     * Sends the current category as a single-element list once three or fewer items remain below.
     */
    private fun onCategoriesPageScrollDown(itemsLeftToScrollDownTo: Int) {
        val categoryId: MutableList<String> = mutableListOf()
        categoryId.add(this.categoryId)
        if (itemsLeftToScrollDownTo <= 3) {
            Logger.log(TAG, "scroll down itemsLeftToScrollDown $itemsLeftToScrollDownTo")
            storiesManager.getCategoriesStoriesNextPage(categoryId)
        }
    }


    /**
     * Requests the previous category page once the position is 3 or less.
     */
    private fun onCategoriesPageScrollUp(itemsLeftToScrollUpTo: Int) {
        val categoryId: MutableList<String> = mutableListOf()
        categoryId.add(this.categoryId)
        if (itemsLeftToScrollUpTo <= 3) {
            Logger.log(TAG, "scroll up itemsLeftToScrollUp $itemsLeftToScrollUpTo")
            storiesManager.getCategoriesStoriesPreviousPage(categoryId)
        }
    }

    /**
     * This check alone decides which paging mode onPageSelected uses and whether usersStories
     * emissions are accepted.
     */
    private fun isWatchingUserStoriesInCategories(): Boolean {
        return globalStoriesViewModel.watchingUserStoriesInCategories != null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.log(TAG, "onDestroyView")
        // Dropping the adapter means a recreated view builds a new one from the next stats result.
        storiesAdapter = null
        adItemAddedForPositions = mutableListOf()
        viewPagerPageChangeCallback?.let {
            binding.storiesCatVp.unregisterOnPageChangeCallback(it)
        }
        // Clearing the shared selections makes the next adapter start at item 0 unless another
        // screen sets them again.
        globalStoriesViewModel.watchingUserStoriesInCategories = null
        globalStoriesViewModel.clickedStoryFromCategories = null
    }

    override fun onDetach() {
        super.onDetach()
        Logger.log(TAG, "onDetach")
        // Resets the stored categories page, so a later fragment starts paging from the first
        // page.
        PreferencesManager.putStoriesCategoriesPage(0)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.log(TAG, "onDestroy")
    }
}
