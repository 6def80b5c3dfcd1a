/*
 * Shows the user's recent searches as a vertical list and, once trending search results arrive
 * from the shared view model, switches the same RecyclerView and adapter into a grid of stories
 * that loads more pages on scroll. Results travel from the trendingResults LiveData to
 * onResultsReceived and then addContent, which creates the adapter or flips its view type from 0
 * (suggestions) to 1 (results) before replacing or appending items. The scroll listener and the
 * result handler share page, reachedLastPage and isLoadingPage to request one page at a time. A
 * back-press callback registered in onAttach closes the fragment tagged
 * "trending_click_results_fragment" after a story click; story clicks and tab changes turn it on
 * or off.
 */
package com.garrilin.ui.fragments.search.stories

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.adapter.stories.SearchTrendingAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentTrendingSearchResultsBinding
import com.garrilin.enums.FullScreenStoriesLayoutType
import com.garrilin.enums.RecentSearchesClickActions
import com.garrilin.enums.SearchStoriesLayoutType
import com.garrilin.interfaces.StoriesInteractor
import com.garrilin.models.stories.StoriesResponseListInfo
import com.garrilin.models.stories.StoriesSearchRequest
import com.garrilin.models.stories.StoryResponse
import com.garrilin.service.stories.StoriesManager
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.ui.layout.GridSpacingItemDecoration
import com.garrilin.utils.KeyboardUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.StoriesUtil
import com.garrilin.viewmodels.StoriesSearchViewModel

class TrendingSearchResultsFragment: BaseFragment() {
    private val TAG = "TrendingSearchResultsFragment"
    private var _binding: FragmentTrendingSearchResultsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws.
     */
    private val binding get() = _binding!!

    private lateinit var searchStoriesViewModel: StoriesSearchViewModel

    private lateinit var storiesManager: StoriesManager

    private lateinit var interactor: StoriesInteractor

    /**
     * One adapter serves both modes: view type 0 lists suggestion strings, view type 1 lists
     * stories. A new one is built only while this is null.
     */
    private var adapter: SearchTrendingAdapter? = null

    // pagination
    private var page = 1
    /**
     * Set when a page after 0 comes back empty; it stops further scroll requests until a
     * clear-results event resets it.
     */
    private var reachedLastPage = false
    /**
     * Set before a page request and cleared on any response, so only one page request is in flight
     * at a time.
     */
    private var isLoadingPage = false

    /**
     * Kept as a field so removeItemDecoration can remove the same instance that was added for the
     * grid.
     */
    private lateinit var decoration: GridSpacingItemDecoration

    // callback to intercept when back button is clicked
    private lateinit var callback: OnBackPressedCallback

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentTrendingSearchResultsBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // get view model
        searchStoriesViewModel = ViewModelProvider(requireActivity())[StoriesSearchViewModel::class.java]

        storiesManager = StoriesManager.getInstance()

        decoration = GridSpacingItemDecoration(3, resources.getDimensionPixelSize(R.dimen.grid_spacing))

        setupViewModelObservers()

        setScrollListener()

        setupRecentSearches()

        setButtonClicks()

    }

    private fun setButtonClicks() {
        binding.trendingRecentsDeleteAll.setOnClickListener {
            // Empties both the stored list and the adapter's list, then hides the recents header.
            PreferencesManager.emptyRecentSearchesList()
            adapter?.clear()
            binding.recentsLl.visibility = GONE
        }
    }

    private fun setupRecentSearches() {
        val recentSearches = PreferencesManager.getRecentSearchesList()

        // Shown in reverse of stored order. With no recent searches the adapter stays null until
        // the first results arrive.
        if (recentSearches.isNotEmpty()) setupSuggestionsAdapter(recentSearches.asReversed())
    }

    private fun setScrollListener() {
        binding.trendingResultsRv.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // canScrollVertically(1) is false once the list cannot move further down. The two
                // flags block requests after the last page and while a page is still loading.
                if (!recyclerView.canScrollVertically(1) && !reachedLastPage && !isLoadingPage) { // reached the end of the list
                    if (adapter != null) {
                        // Suggestions mode (type 0) does not paginate. Only the results grid (type
                        // 1) asks for more pages.
                        if (adapter?.getCurrentViewType() == 1) { // only when on search results
                            if (searchStoriesViewModel.currentTrendingQuery.isNotEmpty()) {
                                val storiesSearchRequest =
                                    StoriesSearchRequest(searchStoriesViewModel.currentTrendingQuery)
                                // page is posted before it is incremented, so the first scroll
                                // request asks for page 1 after page 0 was shown. Only one page
                                // request is posted until its response arrives.
                                isLoadingPage = true
                                searchStoriesViewModel.getTrendingSearchResults(storiesSearchRequest, page++)
                            }
                        }
                    }
                }
            }
        })
    }

    private fun setupViewModelObservers() {
        searchStoriesViewModel.trendingResults.observe(viewLifecycleOwner){ response ->
            onResultsReceived(response)
        }

        searchStoriesViewModel.clearPreviousSearchResults.observe(viewLifecycleOwner) { shouldClear ->
            if (shouldClear) {
                binding.noTrendingContentTv.visibility = GONE
                adapter?.clear()
                setupConfigToSuggestionsResults()
                updateSuggestions()
                reachedLastPage = false
                isLoadingPage = false
                searchStoriesViewModel.clearSearchResults(false)
            }
        }

        searchStoriesViewModel.selectedTab.observe(viewLifecycleOwner) { tabType ->
            tabType?.let {
                when (it) {
                    SearchStoriesLayoutType.TRENDING -> {
                        // On the trending tab, back is intercepted only while a clicked story's
                        // fragment is open.
                        val navBack = requireActivity().supportFragmentManager.findFragmentByTag(
                            "trending_click_results_fragment")

                        callback.isEnabled = navBack != null

                    }
                    // Other tabs disable the callback so back presses reach other handlers.
                    SearchStoriesLayoutType.CATEGORIES -> { callback.isEnabled = false }
                    SearchStoriesLayoutType.HASHTAGS -> { callback.isEnabled = false }
                }
            }
        }
    }

    private fun onResultsReceived(res: StoriesResponseListInfo) {
        // Cleared before anything else, so even an empty response unlocks the scroll listener.
        isLoadingPage = false
        val stories = res.stories

        if (stories!=null && stories.isNotEmpty()) {

            binding.noTrendingContentTv.visibility = GONE

            addContent(res)

        } else if (res.page == 0) {
            adapter?.clear()
            reachedLastPage = false
            binding.recentsLl.visibility = GONE
            binding.noTrendingContentTv.visibility = VISIBLE
        } else {
            // we have reached last page
            reachedLastPage = true
        }

    }

    private fun addContent(res: StoriesResponseListInfo) {
        if (res.stories!=null && res.stories!!.isNotEmpty()) {
            if (adapter == null) {
                // The first results on a null adapter build a results adapter directly in grid
                // mode.
                setupResultsAdapter(res.stories as MutableList<StoryResponse>)
            } else {
                when (adapter!!.getCurrentViewType()) {
                    // Coming from suggestions, the layout switches to the grid before items are
                    // set.
                    0 -> { // we initially see suggestions
                        setupConfigToSearchResults()
                        updateAdapterResults(res)
                    }
                    1 -> { // search results
                        updateAdapterResults(res)
                    }
                }
            }
        }
    }

    private fun updateAdapterResults(res: StoriesResponseListInfo) {
        // Page 0 marks a new query. Its items replace the adapter's content and page resets to 1.
        // Example: page 0 arrives and page becomes 1; a scroll to the end then requests page 1 and
        // page becomes 2; the page 1 response is appended.
        if (res.page == 0) {
            // first page - repopulate
            Logger.log(TAG, "repopulateAdapter page is 0")
            page = 1 // reset page
            res.stories?.let { adapter?.repopulateAdapter(it as MutableList<StoryResponse>) }

        } else {
            // add new items at the end of the list
            res.stories?.let { addNewItemsAtTheEnd(it) }
        }
    }

    private fun setupSuggestionsAdapter(suggestions: MutableList<String>) {
        // Stories are null here. Both lambdas send adapter clicks back to this fragment.
        adapter = SearchTrendingAdapter(
            suggestions,
            null,
            Glide.with(this),
            { item, clickAction ->
                suggestionOnClick(item, clickAction) },
            { story, position ->
                storyOnClick(story, position) }
        )
        setupConfigToSuggestionsResults()
        binding.trendingResultsRv.adapter = adapter
    }

    private fun setupResultsAdapter(stories: MutableList<StoryResponse>) {
        // The mirror of the suggestions setup: suggestions are null and the stories list is passed
        // in.
        adapter = SearchTrendingAdapter(
            null,
            stories,
            Glide.with(this),
            { item, clickAction -> suggestionOnClick(item, clickAction) },
            { story, position -> storyOnClick(story, position) }
        )
        setupConfigToSearchResults()

        binding.trendingResultsRv.adapter = adapter

    }

    private fun setupConfigToSearchResults() {
        Logger.log(TAG, "setupConfigToSearchResults")
        binding.recentsLl.visibility = GONE
        adapter?.setViewType(1)
        // The grid's column count comes from gridColumnsHelper with "portrait".
        val spanCount = gridColumnsHelper("portrait")

        binding.trendingResultsRv.layoutManager =
            GridLayoutManager(requireContext(), spanCount, GridLayoutManager.VERTICAL, false)
        binding.trendingResultsRv.addItemDecoration(decoration)
    }

    private fun setupConfigToSuggestionsResults() {
        Logger.log(TAG, "setupConfigToSuggestionsResults")
        // The grid spacing is removed before switching to a linear list, so the suggestion rows
        // get no grid padding.
        binding.trendingResultsRv.removeItemDecoration(decoration)
        binding.recentsLl.visibility = VISIBLE
        adapter?.setViewType(0)
        binding.trendingResultsRv.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    private fun updateSuggestions() {
        val recentSearches = PreferencesManager.getRecentSearchesList()

        // With no recent searches, or no adapter yet, only the header is hidden.
        if (recentSearches.isNotEmpty() && adapter!=null) {
            adapter?.updateSuggestionsList(recentSearches.asReversed())
        } else {
            binding.recentsLl.visibility = GONE
        }
    }

    private fun addNewItemsAtTheEnd(stories: List<StoryResponse>) {
        // Size taken before the append. With 12 items and 6 added, positions 12 to 17 are new, and
        // the list scrolls to position 13.
        val currentSize = adapter?.itemCount


        adapter?.addNewStories(stories)

        currentSize?.let {
            binding.trendingResultsRv.scrollToPosition(it + 1)
        }

    }

    private fun storyOnClick(storyResponse: StoryResponse, position: Int) {
        //call api
        val pageInfo = StoriesUtil.findPageInfo(position)

        pageInfo?.let {

            // api page starts from 0
            val pageNumber = it.pageNumber - 1
            val positionInPage = it.positionInPage

            Logger.log(TAG, "pageNumber $pageNumber, positionInPage $positionInPage")

            val query = searchStoriesViewModel.currentTrendingQuery
            storiesManager.getSearchStoriesPage(query, FullScreenStoriesLayoutType.TRENDING_SEARCH, pageNumber)

            // For the first story of any page after the first, the previous page is fetched 2
            // seconds later. For index 4, the next page is fetched 2 seconds later.
            if (pageNumber > 0 && positionInPage == 0)
                Handler(Looper.getMainLooper()).postDelayed({
                    storiesManager.getSearchStoriesPreviousPage(query, FullScreenStoriesLayoutType.TRENDING_SEARCH)
                }, 2000)

            if (positionInPage == 4)
                Handler(Looper.getMainLooper()).postDelayed({
                    storiesManager.getSearchStoriesNextPage(query, FullScreenStoriesLayoutType.TRENDING_SEARCH)
                }, 2_000)

            // Back must now close the opened story view rather than leave the screen.
            callback.isEnabled = true
            // The host activity opens the full-screen stories for this query.
            interactor.onItemClick(
                FullScreenStoriesLayoutType.TRENDING_SEARCH, query, AppController.stringsMap["all"].orEmpty())
            searchStoriesViewModel.clickedStory = storyResponse
        }
    }

    private fun suggestionOnClick(item: String, clickAction: RecentSearchesClickActions) {
        when (clickAction) {
            RecentSearchesClickActions.SEARCH -> {
                // SEARCH reruns the query through the view model. DELETE removes the entry from
                // storage and refreshes the list.
                searchStoriesViewModel.setSearchQuery(item)
            }
            RecentSearchesClickActions.DELETE -> {
                PreferencesManager.deleteItemFromList(item)
                updateSuggestions()
            }
        }
    }


    // --------------------------------  LIFECYCLE ----------------------------------- \\

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement StoriesInteractor; otherwise this cast throws
        // ClassCastException.
        interactor = context as StoriesInteractor
        callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val navBack = requireActivity().supportFragmentManager.findFragmentByTag(
                    "trending_click_results_fragment")

                    if (navBack !=  null) {
                        Logger.log(TAG, "handleOnBackPressed removing fragment")
                        requireActivity().supportFragmentManager.beginTransaction()
                            .remove(navBack)
                            .commit()
                        // After removing the story fragment the callback disables itself, so the
                        // next back press goes to other handlers, and the keyboard is shown again.
                        isEnabled = false
                        KeyboardUtil.showKeyboard(requireActivity())
                    }
            }
        }

        // Starts disabled and is enabled only by a story click or by returning to the trending tab
        // while the story fragment is open.
        callback.isEnabled = false

        // Registered with this fragment as lifecycle owner, so the dispatcher drops it when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun populateTexts() {
        // Texts come from AppController.stringsMap; a missing key leaves the view with null text.
        binding.noTrendingContentTv.text = AppController.stringsMap["no_shorts_found"]
        binding.trendingRecentsTv.text = AppController.stringsMap["recent_searches"]
        binding.trendingRecentsDeleteAll.text = AppController.stringsMap["clear_all"]
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Both are dropped with the view. The next view creation rebuilds the adapter from recent
        // searches or incoming results.
        adapter = null
        _binding = null
    }
}
