/*
 * Shows the episodes of one series in a ViewPager2, opening at the episode the user tapped and
 * loading neighbouring pages of episodes as the user nears either end. Stories come either from
 * the tapped story in SeriesScrollViewModel or from pages emitted by StoriesManager.seriesStories.
 * Both are sent through SeriesScrollViewModel.getStoriesStats and come back out of storyStats into
 * the adapter. The first batch creates the adapter and jumps to the tapped episode, and later
 * batches are prepended or appended according to their page direction. startingPosition is shared
 * by these steps and the page callback, and decides whether a selected page counts as scrolling up
 * or down.
 */
package com.garrilin.ui.fragments.stories.series_tab

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.garrilin.adapter.stories.StoriesAdapter
import com.garrilin.databinding.FragmentSeriesScrollBinding
import com.garrilin.enums.PageDirection
import com.garrilin.enums.StoriesLayoutType
import com.garrilin.enums.StoriesScrollScreen
import com.garrilin.models.stories.StoriesAdapterItem
import com.garrilin.models.stories.StoriesListInfo
import com.garrilin.models.stories.StoryResponse
import com.garrilin.repositories.ResellerRepository
import com.garrilin.service.stories.StoriesManager
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.ui.fragments.stories.view_types.LockedEpisodeInteractor
import com.garrilin.utils.DeviceUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.StoriesUtil
import com.garrilin.utils.applyDefaultResellerColor
import com.garrilin.viewmodels.SeriesScrollViewModel
import com.garrilin.viewmodels.StoriesViewModel

/**
 * Implements LockedEpisodeInteractor so that an unlocked episode can make this screen rebuild its
 * adapter items from the stories it already holds.
 */
class SeriesScrollFragment : BaseFragment(),
    LockedEpisodeInteractor {

    private var _binding: FragmentSeriesScrollBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, which is why delayed work checks
     * _binding instead.
     */
    private val binding get() = _binding!!
    private val TAG = SeriesScrollFragment::class.java.simpleName

    private var seriesId: String? = null
    private var title: String? = null
    private lateinit var seriesScrollViewModel: SeriesScrollViewModel
    private lateinit var storiesViewModel: StoriesViewModel
    private lateinit var storiesManager: StoriesManager
    private var storiesAdapter: StoriesAdapter? = null
    /**
     * Adapter index of the tapped episode. It stays null until the first batch has been positioned
     * and is reset to null by clearAdapter.
     */
    private var startingPosition: Int? = null
    private var viewPagerPageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState ?: arguments)?.let {
            seriesId = it.getString(ARG_SERIES_ID)
            title = it.getString(ARG_SERIES_TITLE)
        }
        // Arguments are cleared after reading, so a recreated fragment takes its series id and
        // title from the saved instance state instead.
        arguments?.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(ARG_SERIES_ID, seriesId)
        outState.putString(ARG_SERIES_TITLE, title)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSeriesScrollBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.seriesStoriesProgressBar.applyDefaultResellerColor(ResellerRepository.getCachedBasicReseller())

        val statusBarHeight = DeviceUtil.getStatusBarHeight(requireContext())
        val navBarHeight = DeviceUtil.getNavBarHeight(requireContext())
        binding.seriesTopNavView.setPadding(0, statusBarHeight, 0, 0)
        binding.seriesTopNavView.hideBackButton()
        binding.seriesStoriesRoot.setPadding(0, 0, 0, navBarHeight)

        // Both view models are scoped to the activity, so the tapped story and the current tab are
        // shared with other screens of the same activity.
        seriesScrollViewModel =
            ViewModelProvider(requireActivity()).get(SeriesScrollViewModel::class.java)
        storiesViewModel = ViewModelProvider(requireActivity()).get(StoriesViewModel::class.java)
        storiesManager = StoriesManager.getInstance()

        // Requesting the first story before the observers are attached still reaches this
        // fragment, because LiveData hands its latest value to an observer when it starts
        // observing.
        addInitialStoryToAdapter()
        setupViewModelObservers()

        setBackground(binding.seriesStoriesRoot, requireContext())
    }

    /**
     * Sends only the tapped story, with no page direction, through the stats request. Because the
     * adapter is still null when the result arrives, that single story becomes the adapter's first
     * and only item.
     */
    private fun addInitialStoryToAdapter() {
        val clickedStory = seriesScrollViewModel.clickedStory
        if (clickedStory == null) {
            Logger.log(TAG, "clicked story is null")
            return
        }
        val initialStoryList = mutableListOf(clickedStory)
        seriesScrollViewModel.getStoriesStats(
            StoriesListInfo(
                initialStoryList,
                null
            )
        )
    }

    private fun setupViewModelObservers() {

        // Each page from StoriesManager is sent through the stats request together with its
        // direction, so every batch reaches the adapter by the same storyStats path.
        storiesManager.seriesStories.observe(viewLifecycleOwner) { seriesStoriesInfo ->
            seriesStoriesInfo?.let {
                Logger.log(TAG, "received stories ${seriesStoriesInfo}")
                seriesScrollViewModel.getStoriesStats(
                    StoriesListInfo(
                        storiesList = it.storiesList as MutableList<StoryResponse>,
                        pageDirection = it.pageDirection
                    )
                )
            }
        }

        seriesScrollViewModel.storyStats.observe(viewLifecycleOwner) { storiesListInfo ->
            storiesListInfo?.let {
                for (story in it.storiesList) {
                    Logger.log(TAG, "stats received, ${story.desc}")
                }
                addStoriesToAdapter(it)
            }
        }

        // Dropping the adapter makes the next stats result build a new adapter and attach it to
        // the ViewPager instead of merging into the old one.
        seriesScrollViewModel.clearAdapter.observe(viewLifecycleOwner) { shouldClear ->
            if (shouldClear == true) {
                storiesAdapter = null
                startingPosition = null
                addInitialStoryToAdapter()
            }
        }
    }

    private fun addStoriesToAdapter(stories: StoriesListInfo) {
        if (storiesAdapter == null) {
            setupAdapter(stories)
            setStartingPosition()
            // The page listener is attached only after a delay so the jump to the starting
            // position made just above does not fire onPageSelected and trigger a spurious page
            // load; if the view is destroyed within that second, no listener is attached.
            Handler(Looper.getMainLooper()).postDelayed({
                if (_binding != null) setPageChangeListener()
            }, 1000)
        } else {
            updateAdapter(stories)
        }
    }

    /**
     * The raw stories are stored in currentEpisodes in the same order as the converted adapter
     * items. An offscreen limit of 5 keeps five pages on each side of the current one bound.
     */
    private fun setupAdapter(stories: StoriesListInfo) {
        val convertedStories = StoriesUtil.transformEpisodeModel(stories.storiesList)
        storiesAdapter = StoriesAdapter(
            fragment = this,
            initialList = convertedStories,
            fromFragment = StoriesScrollScreen.SERIES
        )
        seriesScrollViewModel.currentEpisodes = stories.storiesList
        binding.seriesStoriesVp.adapter = storiesAdapter
        binding.seriesStoriesVp.offscreenPageLimit = 5
        binding.seriesStoriesProgressBar.visibility = View.GONE
    }

    /**
     * UP batches are prepended and DOWN batches are appended. Any other direction leaves the items
     * unchanged, but currentEpisodes and startingPosition are still refreshed.
     */
    private fun updateAdapter(stories: StoriesListInfo) {
        val convertedStories = StoriesUtil.transformEpisodeModel(stories.storiesList)
        when (stories.pageDirection) {
            PageDirection.UP -> {
                storiesAdapter!!.addNewItemsAtTheStart(
                    convertedStories
                )
            }

            PageDirection.DOWN -> {
                storiesAdapter!!.addNewItemsAtTheEnd(
                    convertedStories
                )
            }

            else -> {}
        }
        // currentEpisodes is rebuilt from the adapter, not from the incoming batch, so it follows
        // the adapter's order after a prepend.
        val episodeList = storiesAdapter!!.data
            .map { it.story }
            .toMutableList()
        seriesScrollViewModel.currentEpisodes = episodeList
        updateStartingPosition()
    }

    /**
     * If the tapped story is not found in the adapter, the pager stays where it is and
     * startingPosition stays null, so the page callback never asks for more pages.
     */
    private fun setStartingPosition() {
        val clickedStory = seriesScrollViewModel.clickedStory

        Logger.log(TAG, "setStartingPosition, ${clickedStory}")

        if (clickedStory == null || storiesAdapter == null) return

        val adapterIndex = storiesAdapter?.findStoryIndex(clickedStory.id)

        if (adapterIndex != null) {
            startingPosition = adapterIndex
            Logger.log(TAG, "set adapter index = $adapterIndex")
            binding.seriesStoriesVp.setCurrentItem(adapterIndex, false)
        } else {
            Logger.log(TAG, "set adapter index is null = $adapterIndex")
        }
    }

    private fun setPageChangeListener() {
        viewPagerPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Example: with 10 items and position 7, itemsLeftToScrollDownTo is 10 - 7 - 1 =
                // 2, which is within the threshold of 3.
                val itemsCount = storiesAdapter?.itemCount ?: return
                val itemsLeftToScrollDownTo = itemsCount - position - 1
                val itemsLeftToScrollUpTo = position

                Logger.log(
                    TAG,
                    "onPageSelected: $itemsCount itemsLeftToScrollDownTo: $itemsLeftToScrollDownTo, itemsLeftToScrollUpTo: $itemsLeftToScrollUpTo"
                )

                // Direction is measured against startingPosition, not against the previous page.
                // With a start of 4, moving from page 8 back to page 7 still calls
                // onPageScrollDown.
                if (startingPosition != null && position > startingPosition!!) {
                    Logger.log(TAG, "User is scrolling down")
                    onPageScrollDown(itemsLeftToScrollDownTo)
                } else if (startingPosition != null && position < startingPosition!!) {
                    Logger.log(TAG, "User is scrolling up")
                    onPageScrollUp(itemsLeftToScrollUpTo)
                }
            }
        }
        binding.seriesStoriesVp.registerOnPageChangeCallback(viewPagerPageChangeCallback!!)
    }

    private fun onPageScrollDown(itemsLeftToScrollDownTo: Int) {
        Logger.log(TAG, "onPageScrollDown")
        val clickedStory = seriesScrollViewModel.clickedStory
        val storyOrder = clickedStory?.order

        // Both directions pass the tapped story's order as the reference, not the order of the
        // episode at the edge. A request is made on every selected page that lies within the
        // threshold.
        if (itemsLeftToScrollDownTo <= STORY_PRELOAD_THRESHOLD && !seriesId.isNullOrEmpty() && storyOrder != null) {
            Logger.log(TAG, "scroll down itemsLeftToScrollDown ${itemsLeftToScrollDownTo}")
            storiesManager.getSeriesStoriesNextPage(seriesId!!, storyOrder, isInitialPage = false)
        }
    }

    private fun onPageScrollUp(itemsLeftToScrollUpTo: Int) {
        val clickedStory = seriesScrollViewModel.clickedStory
        val storyOrder = clickedStory?.order

        if (itemsLeftToScrollUpTo <= STORY_PRELOAD_THRESHOLD && !seriesId.isNullOrEmpty() && storyOrder != null) {
            Logger.log(TAG, "scroll up itemsLeftToScrollUp ${itemsLeftToScrollUpTo}")
            storiesManager.getSeriesStoriesPreviousPage(seriesId!!, storyOrder, isInitialPage = false)
        }
    }

    /**
     * Only a startingPosition of 0 is corrected. That is where the tapped episode sits after the
     * single-item first batch, and prepending moves it. Example: after 4 episodes are prepended,
     * findStoryIndex returns 4 and startingPosition becomes 4.
     */
    private fun updateStartingPosition() {
        val clickedStory = seriesScrollViewModel.clickedStory
        if (clickedStory == null) return

        if (startingPosition != null && startingPosition == 0) {
            val adapterIndex = storiesAdapter!!.findStoryIndex(clickedStory.id)
            adapterIndex?.let {
                startingPosition = adapterIndex
            }
        }
    }

    override fun onEpisodeUnlocked() {
        Logger.log(TAG, "Episode unlocked - refreshing episode list")
        refreshEpisodesList()
    }

    /**
     * Every item is rebuilt from its underlying story with transformEpisodeModel, so anything
     * derived from the story, such as lock status, is recomputed. Posting notifyDataSetChanged to
     * the ViewPager runs it on a later main-thread pass instead of inside the caller's stack.
     */
    private fun refreshEpisodesList() {
        val adapter = storiesAdapter
        if (adapter == null) {
            Logger.log(TAG, "No adapter to refresh")
            return
        }

        val updatedStories = adapter.data
            .map { it.story }
            .toMutableList()

        val reconvertedStories: List<StoriesAdapterItem> =
            StoriesUtil.transformEpisodeModel(updatedStories)

        seriesScrollViewModel.currentEpisodes = updatedStories

        adapter.data = reconvertedStories.toMutableList()

        binding.seriesStoriesVp.post {
            adapter.notifyDataSetChanged()
            Logger.log(TAG, "Episode list refreshed with updated lock status")
        }
    }

    override fun populateTexts() {
        binding.seriesTopNavView.setText(title)
    }

    /**
     * Only the FOR_YOU, CATEGORIES and TRENDING tabs have a pause flag here, and any other tab
     * posts nothing. postValue delivers the false value asynchronously on the main thread.
     */
    private fun resumeStoriesPlayer() {
        Logger.log(TAG, "resumeStoriesPlayer")
        when (storiesViewModel.currentTab) {
            StoriesLayoutType.FOR_YOU -> {
                Logger.log(TAG, "Resuming FOR_YOU player after series screen closed")
                storiesViewModel.pauseStoryPlayer.postValue(false)
            }

            StoriesLayoutType.CATEGORIES -> {
                Logger.log(TAG, "Resuming CATEGORIES player after series screen closed")
                storiesViewModel.pauseCategoriesPlayer.postValue(false)
            }

            StoriesLayoutType.TRENDING -> {
                Logger.log(TAG, "Resuming TRENDING player after series screen closed")
                storiesViewModel.pauseTrendingPlayer.postValue(false)
            }

            else -> {}
        }
    }

    /**
     * The player of the tab underneath is resumed every time this view is destroyed, before the
     * binding is released.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Logger.log(TAG, "onDestroyView")
        resumeStoriesPlayer()
        _binding = null
    }

    companion object {
        private const val ARG_SERIES_ID = "series_id"
        private const val ARG_SERIES_TITLE = "title"

        // Pages left before the next/previous page of episodes is requested
        private const val STORY_PRELOAD_THRESHOLD = 3

        /**
         * The series id and title travel in the arguments, which onCreate reads once and then
         * clears.
         */
        @JvmStatic
        fun newInstance(
            id: String,
            title: String?
        ): SeriesScrollFragment {
            val fragment = SeriesScrollFragment()
            val args = Bundle().apply {
                putString(ARG_SERIES_ID, id)
                putString(ARG_SERIES_TITLE, title)
            }
            fragment.arguments = args
            return fragment
        }
    }

}
