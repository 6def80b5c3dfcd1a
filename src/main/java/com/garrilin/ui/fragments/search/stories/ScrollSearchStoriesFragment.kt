/*
 * Shows story search results in a ViewPager2 and loads more results as the user swipes near either
 * end. Raw stories arrive through the StoriesManager's searchStories LiveData and go to the
 * activity-scoped StoriesSearchViewModel for stats. Only the stats result fills or extends the
 * adapter. The first batch builds the adapter and jumps to the clicked story, and later batches
 * are added at the start or end according to their page direction. A page-change listener,
 * attached one second after the first batch, compares each selected page with startingPosition to
 * decide which page to request next.
 */
package com.garrilin.ui.fragments.search.stories

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.garrilin.adapter.stories.StoriesAdapter
import com.garrilin.databinding.FragmentScrollSearchStoriesBinding
import com.garrilin.enums.FullScreenStoriesLayoutType
import com.garrilin.enums.PageDirection
import com.garrilin.enums.StoriesScrollScreen
import com.garrilin.models.stories.SearchStoriesInfo
import com.garrilin.models.stories.StoriesListInfo
import com.garrilin.models.stories.StoryResponse
import com.garrilin.repositories.ResellerRepository
import com.garrilin.service.stories.StoriesManager
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.StoriesUtil
import com.garrilin.utils.applyDefaultResellerColor
import com.garrilin.utils.serializable
import com.garrilin.viewmodels.StoriesSearchViewModel

class ScrollSearchStoriesFragment : BaseFragment() {
    private val TAG = "ScrollSearchStoriesFragment"

    /**
     * Next-page and previous-page requests need both this tab and a non-empty searchParam; if
     * either is missing, scroll paging does nothing.
     */
    private var storiesSearchTab: FullScreenStoriesLayoutType? = null
    private var searchParam = ""
    private var title = ""

    /**
     * Adapter index of the clicked story, used as the fixed reference for scroll direction; while
     * it is null, page selections trigger no paging at all.
     */
    private var startingPosition: Int? = null
    private lateinit var storiesManager: StoriesManager
    private lateinit var searchStoriesViewModel: StoriesSearchViewModel

    /**
     * Passed to StoriesUtil.getStoriesAdapterItems only for the first batch; later batches are
     * built by transformStoriesModel without it.
     */
    private var premiumUser: Boolean? = null

    private var storiesAdapter: StoriesAdapter? = null
    private var viewPagerPageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    private var _binding: FragmentScrollSearchStoriesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState ?: arguments)?.let {
            storiesSearchTab = it.serializable<FullScreenStoriesLayoutType>("stories_search_tab")
            searchParam = it.getString("search_param", "")
            title = it.getString("title", "")
        }
        // Arguments are cleared once read; the values are kept in the saved state, so a recreated
        // fragment reads them back from there.
        arguments?.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("stories_search_tab", storiesSearchTab)
        outState.putString("search_param", searchParam)
        outState.putString("title", title)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        _binding = FragmentScrollSearchStoriesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the top bar is padded, by the system-bar top inset; the insets are returned
        // unconsumed so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.searchStoriesRoot) { _, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.topNavView.updatePadding(top = insets.top)
            windowInsets
        }

        binding.searchStoriesProgressBar.applyDefaultResellerColor(
            ResellerRepository.getCachedBasicReseller()
        )
        // Scoped to the activity, so it is shared with other fragments of that activity, and
        // clickedStory is read from it.
        searchStoriesViewModel =
            ViewModelProvider(requireActivity()).get(StoriesSearchViewModel::class.java)
        storiesManager = StoriesManager.getInstance()
        premiumUser =
            PreferencesManager.getAvailableFeatures()?.selfieAdsOption // switch to check if user is premium
        setupViewModelObservers()
        setBackground(binding.searchStoriesRoot, requireContext())
    }

    private fun setupViewModelObservers() {
        // The page direction travels with the list into getStoriesStats, so updateAdapter later
        // knows where to insert the batch.
        storiesManager.searchStories.observe(viewLifecycleOwner) { storiesList: SearchStoriesInfo? ->
            if (storiesList != null) {
                Logger.log(TAG, "received stories $storiesList")
                searchStoriesViewModel.getStoriesStats(
                    StoriesListInfo(
                        storiesList.storiesList as MutableList<StoryResponse>,
                        storiesList.pageDirection
                    )
                )
            }
        }

        searchStoriesViewModel.storyStats.observe(viewLifecycleOwner, Observer { storiesList ->
            if (storiesList != null) {
                Logger.log(TAG, "stats received")
                addStoriesToAdapter(storiesList)
            }
        })
    }

    /**
     * A null adapter marks the first batch; onDestroyView resets it to null, so a recreated view
     * builds a fresh adapter and a new listener.
     */
    private fun addStoriesToAdapter(stories: StoriesListInfo) {
        if (storiesAdapter == null) {
            setupAdapter(stories)
            setStartingPosition()
            // The listener is attached only after a one-second delay, so the page selections fired
            // by setupAdapter and setStartingPosition are not taken as user scrolls and do not
            // trigger paging; the delayed call is not cancelled, so it skips a view destroyed
            // meanwhile (the pager closed within that second).
            Handler(Looper.getMainLooper()).postDelayed({
                if (_binding != null) setPageChangeListener()
            }, 1000)
        } else {
            updateAdapter(stories)
        }
    }

    private fun setupAdapter(stories: StoriesListInfo) {
        val adapterItems = StoriesUtil.getStoriesAdapterItems(stories, premiumUser)
        storiesAdapter =
            StoriesAdapter(this, adapterItems, StoriesScrollScreen.SEARCH)
        binding.searchStoriesVp.adapter = storiesAdapter
        // ViewPager2 keeps up to five pages on each side of the current one bound.
        binding.searchStoriesVp.offscreenPageLimit = 5
        binding.searchStoriesProgressBar.visibility = View.GONE
    }

    private fun updateAdapter(stories: StoriesListInfo) {
        val adapterItems = StoriesUtil.transformStoriesModel(stories.storiesList)

        // UP batches go before the current items and DOWN batches after them; any other direction
        // adds nothing, but updateStartingPosition still runs.
        when (stories.pageDirection) {
            PageDirection.UP -> {
                storiesAdapter!!.addNewItemsAtTheStart(adapterItems)
            }
            PageDirection.DOWN -> {
                storiesAdapter!!.addNewItemsAtTheEnd(adapterItems)
            }
            else -> {}
        }
        updateStartingPosition()
    }

    private fun setStartingPosition() {
        // If there is no clicked story, or it is not in the first batch, startingPosition stays
        // null and the pager stays at index 0.
        val clickedStory = searchStoriesViewModel.clickedStory
        if (clickedStory != null && storiesAdapter != null) {
            val clickedStoryPosition =
                storiesAdapter!!.findStoryIndex(clickedStory.id)
            if (clickedStoryPosition != null) {
                startingPosition = clickedStoryPosition
                Logger.log(TAG, "set adapter index = $clickedStoryPosition")
                binding.searchStoriesVp.setCurrentItem(clickedStoryPosition, false)
            } else {
                Logger.log(TAG, "set adapter index is null = $clickedStoryPosition")
            }
        }
    }

    private fun updateStartingPosition() {
        val clickedStory = searchStoriesViewModel.clickedStory
        if (clickedStory != null) {
            // Only a reference of 0 is resolved again. For example, if the clicked story sat at
            // index 0 and an UP batch prepends 10 items, findStoryIndex returns 10 and
            // startingPosition becomes 10. Any other value is kept as is, and null stays null.
            if (startingPosition == 0) {
                val clickedStoryPosition =
                    storiesAdapter!!.findStoryIndex(clickedStory.id)
                if (clickedStoryPosition != null) {
                    startingPosition = clickedStoryPosition
                }
            }
        }
    }

    private fun setPageChangeListener() {
        viewPagerPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Worked example: with 20 items at position 17, 20 - 17 - 1 = 2 items remain below
                // and 17 above.
                val itemsLeftToScrollDown = storiesAdapter!!.itemCount - position - 1
                val itemsLeftToScrollUp = position
                Logger.log(
                    TAG,
                    "onPageSelected: ${storiesAdapter!!.itemCount} itemsLeftToScrollDownTo: $itemsLeftToScrollDown, itemsLeftToScrollUpTo: $itemsLeftToScrollUp"
                )
                // Direction is measured against the fixed startingPosition, not the previous page.
                // With startingPosition 5, a swipe back from 8 to 7 still counts as scrolling
                // down. Selecting the starting page itself triggers nothing.
                if (startingPosition != null && position > startingPosition!!) {
                    Logger.log(TAG, "User is scrolling down")
                    onPageScrollDown(itemsLeftToScrollDown)
                } else if (startingPosition != null && position < startingPosition!!) {
                    Logger.log(TAG, "User is scrolling up")
                    onPageScrollUp(itemsLeftToScrollUp)
                }

            }
        }

        viewPagerPageChangeCallback?.let {
            binding.searchStoriesVp.registerOnPageChangeCallback(it)
        }
    }


    private fun onPageScrollDown(itemsLeftToScrollDownTo: Int) {
        // Local copies let Kotlin smart-cast the tab to non-null after the check, which a mutable
        // property does not allow.
        val tempSearchParam = searchParam
        val tempSearchTab = storiesSearchTab
        Logger.log(TAG, "onPageScrollDown ")
        // Fires on every page selection within three items of the end, so several swipes there
        // each call getSearchStoriesNextPage.
        if (itemsLeftToScrollDownTo <= 3 && tempSearchTab != null && tempSearchParam.isNotEmpty()) {
            Logger.log(TAG, "scroll down itemsLeftToScrollDown $itemsLeftToScrollDownTo")
            storiesManager.getSearchStoriesNextPage(tempSearchParam, tempSearchTab)
        }
    }

    private fun onPageScrollUp(itemsLeftToScrollUpTo: Int) {
        val tempSearchParam = searchParam
        val tempSearchTab = storiesSearchTab
        // Mirror of onPageScrollDown: within three items of index 0, it asks for the previous page
        // with the same tab and search term.
        if (itemsLeftToScrollUpTo <= 3 && tempSearchTab != null && tempSearchParam.isNotEmpty()) {
            Logger.log(TAG, "scroll up itemsLeftToScrollUp $itemsLeftToScrollUpTo")
            storiesManager.getSearchStoriesPreviousPage(tempSearchParam, tempSearchTab)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.log(TAG, "onDestroyView")
        storiesAdapter = null
        // The callback must be unregistered before _binding is cleared, because the binding getter
        // throws once it is null.
        viewPagerPageChangeCallback?.let { binding.searchStoriesVp.unregisterOnPageChangeCallback(it) }
        _binding = null

    }

    /**
     * Arguments are read once in onCreate and then cleared; a null title becomes an empty string
     * there through getString's default.
     */
    companion object {
        @JvmStatic
        fun newInstance(
            tab: FullScreenStoriesLayoutType,
            searchParam: String,
            title: String?
        ) =
            ScrollSearchStoriesFragment().apply {
                val bundle = Bundle()
                bundle.putSerializable("stories_search_tab", tab)
                bundle.putString("search_param", searchParam)
                bundle.putString("title", title)
                arguments = bundle
            }
    }

    override fun populateTexts() {
        // Reads binding, so this must run only while the view exists.
        binding.topNavView.setText(title)
    }
}
