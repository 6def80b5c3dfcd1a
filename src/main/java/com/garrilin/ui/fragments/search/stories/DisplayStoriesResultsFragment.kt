/*
 * Shows a paged grid of story search results for one category or one hashtag, chosen by the tab
 * type passed in the arguments. onCreate restores the tab, id and title; onViewCreated wires
 * insets, activity-scoped view models, one results observer and a scroll listener, in that order,
 * because the observer choice depends on the tab read in onCreate. Reaching the bottom of the list
 * asks StoriesSearchViewModel for the next page. Each result then creates the adapter, replaces
 * its items, appends to them, shows an empty message, or marks the last page. Tapping a story asks
 * StoriesManager for that story's page and, after a delay, its neighbour pages, then hands control
 * to the host activity through StoriesInteractor.
 */
package com.garrilin.ui.fragments.search.stories

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.adapter.stories.StoriesResultsAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentDisplayStoriesResultsBinding
import com.garrilin.enums.FullScreenStoriesLayoutType
import com.garrilin.interfaces.StoriesInteractor
import com.garrilin.models.stories.StoriesResponseListInfo
import com.garrilin.models.stories.StoryResponse
import com.garrilin.service.stories.StoriesManager
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.ui.layout.GridSpacingItemDecoration
import com.garrilin.utils.Logger
import com.garrilin.utils.StoriesUtil
import com.garrilin.viewmodels.MainViewModel
import com.garrilin.viewmodels.StoriesSearchViewModel

class DisplayStoriesResultsFragment : BaseFragment() {

    private val TAG = DisplayStoriesResultsFragment::class.java.simpleName

    private var _binding: FragmentDisplayStoriesResultsBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * through the !! assertion.
     */
    private val binding
        get() = _binding!!

    /**
     * Decides which LiveData is observed and which requests are sent; any value other than the two
     * search types, or null, leaves the screen without data.
     */
    private var storiesSearchTab: FullScreenStoriesLayoutType? = null
    /**
     * An empty id blocks every paging request, both the restore request and the scroll-triggered
     * ones.
     */
    private var id = ""
    private var title = ""

    private lateinit var storiesManager: StoriesManager
    private lateinit var mainViewModel: MainViewModel
    private lateinit var searchStoriesViewModel: StoriesSearchViewModel
    private lateinit var interactor: StoriesInteractor

    private var adapter: StoriesResultsAdapter? = null

    /**
     * Next page number to request, post-incremented at each scroll request; a page-0 response
     * resets it to 1.
     */
    private var page = 1
    /**
     * Set only when a page after 0 comes back empty, and from then on it stops all further scroll
     * requests for this instance.
     */
    private var reachedLastPage = false
    /**
     * Prevents duplicate requests while one is awaited; any response of the observed type clears
     * it.
     */
    private var isLoadingPage = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState ?: arguments)?.let {
            storiesSearchTab = it.serializable(
                "stories_search_tab",
                FullScreenStoriesLayoutType::class.java
            )
            // A missing key, or one mapped to null, such as a null title from newInstance, yields
            // an empty string.
            id = it.getString("id", "")
            title = it.getString("title", "")
        }
        // After this, arguments are empty, so on recreation only the saved state supplies the tab,
        // id and title.
        arguments?.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("stories_search_tab", storiesSearchTab)
        outState.putString("id", id)
        outState.putString("title", title)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentDisplayStoriesResultsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the top system-bar inset is applied, as top padding on the navigation view, and the
        // other paddings are kept; the insets are returned unconsumed so child views still receive
        // them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.storiesResultsRoot) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.topNavigationView.setPadding(
                binding.topNavigationView.paddingLeft,
                insets.top,
                binding.topNavigationView.paddingRight,
                binding.topNavigationView.paddingBottom
            )
            windowInsets
        }
        storiesManager = StoriesManager.getInstance()
        // Both view models are activity-scoped, so results and clickedStory are shared with other
        // fragments of the same activity.
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        searchStoriesViewModel = ViewModelProvider(requireActivity())[StoriesSearchViewModel::class.java]
        setBackground(binding.storiesResultsRoot, requireContext())
        setupViewModelObservers()
        setScrollListener()
        // A recreated fragment asks for the first page again, as that page went to the instance
        // it replaces.
        if (savedInstanceState != null && id.isNotEmpty()) {
            // This is a page-0 request, and its response makes addContent reset page to 1.
            when(storiesSearchTab) {
                FullScreenStoriesLayoutType.CATEGORIES_SEARCH -> searchStoriesViewModel.getStoriesByCategory(id, 0)
                FullScreenStoriesLayoutType.HASHTAGS_SEARCH -> searchStoriesViewModel.getStoriesByHashtag(id, 0)
                else -> {}
            }
        }
    }

    private fun setScrollListener() {
        binding.storiesResultsRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Fires on scroll state changes, not on each scrolled pixel. For example, with page =
            // 1 a request for page 1 is sent and page becomes 2.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the list cannot move further down, which is
                // taken as the signal to load the next page, unless one is still awaited.
                if (!recyclerView.canScrollVertically(1)) {

                    if (!reachedLastPage && !isLoadingPage) {
                        when(storiesSearchTab) {
                            FullScreenStoriesLayoutType.CATEGORIES_SEARCH -> {
                                // With an empty id nothing is sent, and isLoadingPage stays false.
                                if(id.isNotEmpty()) {
                                    isLoadingPage = true
                                    searchStoriesViewModel.getStoriesByCategory(id, page++)
                                }
                            }
                            FullScreenStoriesLayoutType.HASHTAGS_SEARCH -> {
                                if(id.isNotEmpty()) {
                                    isLoadingPage = true
                                    searchStoriesViewModel.getStoriesByHashtag(id, page++)
                                }
                            }
                            else -> {}
                        }
                    }
                }
            }
        })
    }

    private fun setupViewModelObservers() {

        // Exactly one LiveData is observed, tied to viewLifecycleOwner so the observation ends
        // with the view.
        when(storiesSearchTab) {

            FullScreenStoriesLayoutType.CATEGORIES_SEARCH -> {
                searchStoriesViewModel.storiesByCategoryResults.observe(viewLifecycleOwner) {
                    isLoadingPage = false
                    // A non-empty list is shown. An empty page 0 means there are no results at
                    // all. An empty later page, for example page 3, means the list has ended.
                    if (!it.stories.isNullOrEmpty()) {
                        addContent(it)
                    } else if (it.page == 0) {
                            // The text comes from AppController's strings map; a missing key
                            // leaves the text null.
                            binding.noContentTv.text = AppController.getStringsMap()["no_stories_for_category"]
                            binding.noContentTv.visibility = View.VISIBLE
                    } else {
                        reachedLastPage = true
                    }
                }
            }
            FullScreenStoriesLayoutType.HASHTAGS_SEARCH -> {
                searchStoriesViewModel.storiesByHashtagResults.observe(viewLifecycleOwner) {
                    isLoadingPage = false
                    if(!it.stories.isNullOrEmpty()) {
                        addContent(it)
                    } else if (it.page == 0) {
                            binding.noContentTv.text = AppController.getStringsMap()["no_stories_for_hashtag"]
                            binding.noContentTv.visibility = View.VISIBLE
                    } else {
                        reachedLastPage = true
                    }
                }
            }
            else -> return
        }
    }

    /**
     * The first non-empty batch builds the adapter, whatever its page. After that, page 0 replaces
     * the items and resets page to 1, and any other page is appended. The emptiness check here
     * backs the !! below.
     */
    private fun addContent(res: StoriesResponseListInfo) {
        if (!res.stories.isNullOrEmpty()) {
            if (adapter == null) {
                setupAdapter(res.stories!!)
            } else {
                if (res.page == 0) {
                    page = 1
                    updateAdapterItems(res.stories!!)
                } else {
                    addNewItemsAtTheEnd(res.stories!!)
                }
            }
        }
    }

    private fun setupAdapter(list: MutableList<StoryResponse>) {
        // Glide.with(this) ties image loading to this fragment's lifecycle. The click lambda
        // forwards the story and its adapter position to storyOnClick.
        adapter = StoriesResultsAdapter(
            list,
            Glide.with(this)) { storyResponse, pos -> storyOnClick(storyResponse, pos) }

        val numberOfColumns = gridColumnsHelper("portrait")
        val spacingInPixels = resources.getDimensionPixelSize(R.dimen.grid_spacing)

        binding.storiesResultsRv.layoutManager =
            GridLayoutManager(requireContext(), numberOfColumns, RecyclerView.VERTICAL, false)
        // The decoration is added once per adapter creation; because the adapter is cleared with
        // the view, a new view also gets one decoration.
        binding.storiesResultsRv.addItemDecoration(GridSpacingItemDecoration(numberOfColumns, spacingInPixels))

        binding.storiesResultsRv.adapter = adapter
    }

    private fun addNewItemsAtTheEnd(list: MutableList<StoryResponse>) {
        // previousSize is null only when there is no adapter, and then the scroll is skipped. With
        // 20 items before, the list scrolls to index 21, the second new item.
        val previousSize = adapter?.itemCount
        adapter?.addNewStories(list)
        previousSize?.let {
            binding.storiesResultsRv.scrollToPosition(previousSize + 1)
        }
    }

    private fun updateAdapterItems(list: MutableList<StoryResponse>) {
        adapter?.repopulateAdapter(list)
    }

    private fun storyOnClick(storyResponse: StoryResponse, position: Int) {
        // StoriesUtil maps the adapter position to a page and an offset inside it; a null result
        // ignores the tap. The page number is lowered by one before use, for example 3 becomes 2.
        val pageInfo = StoriesUtil.findPageInfo(position)
        pageInfo?.let {
            val pageNumber = pageInfo.pageNumber - 1
            val positionInPage = pageInfo.positionInPage
            when(storiesSearchTab) {
                FullScreenStoriesLayoutType.CATEGORIES_SEARCH -> {
                    onCategoryClick(pageNumber, positionInPage)
                }
                FullScreenStoriesLayoutType.HASHTAGS_SEARCH -> {
                    onHashtagClick(pageNumber, positionInPage)
                }
                else -> {}
            }
            // Set after the host has been notified, for whichever screen reads it from the shared
            // view model.
            searchStoriesViewModel.clickedStory = storyResponse
            Logger.log(TAG, "pageNumber $pageNumber, positionInPage $positionInPage")
        }
    }

    /**
     * Requests the tapped story's page, notifies the host, then schedules neighbour loads after
     * 2000 ms on the main looper. For example, pageNumber 2 with positionInPage 0 requests the
     * previous page, and positionInPage 4 on any page requests the next one.
     */
    private fun onCategoryClick(pageNumber: Int, positionInPage: Int) {
        storiesManager.getSearchStoriesPage(id, FullScreenStoriesLayoutType.CATEGORIES_SEARCH,
            pageNumber)
        interactor.onStoryClick(FullScreenStoriesLayoutType.CATEGORIES_SEARCH, id, title)
        // on the first item of a later page, load the previous page
        if (pageNumber > 0) {
            if (positionInPage == 0) {
                Handler(Looper.getMainLooper()).postDelayed({
                    storiesManager.getSearchStoriesPreviousPage(id, FullScreenStoriesLayoutType.CATEGORIES_SEARCH)
                },2000)
            }
        }
        // at position 4 of a page, load the next page
        if(positionInPage == 4) {
            Handler(Looper.getMainLooper()).postDelayed({
                storiesManager.getSearchStoriesNextPage(id, FullScreenStoriesLayoutType.CATEGORIES_SEARCH)
            },2000)
        }
    }

    /**
     * Same sequence as onCategoryClick, with the hashtag search type.
     */
    private fun onHashtagClick(pageNumber: Int, positionInPage: Int) {
        storiesManager.getSearchStoriesPage(id, FullScreenStoriesLayoutType.HASHTAGS_SEARCH,
            pageNumber)
        interactor.onStoryClick(FullScreenStoriesLayoutType.HASHTAGS_SEARCH, id, title)
        // on the first item of a later page, load the previous page
        if (pageNumber > 0) {
            if (positionInPage == 0) {
                Handler(Looper.getMainLooper()).postDelayed({
                    storiesManager.getSearchStoriesPreviousPage(id, FullScreenStoriesLayoutType.HASHTAGS_SEARCH)
                },2000)
            }
        }
        // at position 4 of a page, load the next page
        if(positionInPage == 4) {
            Handler(Looper.getMainLooper()).postDelayed({
                storiesManager.getSearchStoriesNextPage(id, FullScreenStoriesLayoutType.HASHTAGS_SEARCH)
            },2000)
        }
    }

    override fun populateTexts() {
        // Needs a live binding, so it only works while the view exists.
        binding.topNavigationView.setText(title)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host activity that does not implement StoriesInteractor makes this cast throw
        // ClassCastException.
        interactor = context as StoriesInteractor
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the adapter with the view makes the next result on a new view build a fresh
        // adapter through setupAdapter.
        adapter = null
        _binding = null
    }

    companion object {
        @JvmStatic
        fun newInstance(tab: FullScreenStoriesLayoutType, id: String, title: String?) =
            DisplayStoriesResultsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("stories_search_tab", tab)
                    putString("id", id)
                    putString("title", title)
                }
            }
    }
}
