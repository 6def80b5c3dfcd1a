/*
 * Shows category search results page by page in a vertical list, driven by an activity-scoped
 * StoriesSearchViewModel. Scrolling to the bottom requests the next page for the view model's
 * current category query. The categoriesResults observer then builds the adapter, replaces its
 * items or appends to them, and updates the paging flags. Tapping a category tells the host
 * activity through StoriesInteractor, requests that category's stories and enables a back
 * callback. That callback closes the story fragment first and then the results fragment, and
 * onAttach must create it before any observer or click touches it.
 */
package com.garrilin.ui.fragments.search.stories

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.garrilin.adapter.stories.StoriesCategoriesListAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentCategoriesSearchResultsBinding
import com.garrilin.enums.FullScreenStoriesLayoutType
import com.garrilin.enums.SearchStoriesLayoutType
import com.garrilin.interfaces.StoriesInteractor
import com.garrilin.models.stories.CategoriesResponse
import com.garrilin.models.stories.CategoriesResponseListInfo
import com.garrilin.models.stories.StoriesSearchRequest
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.KeyboardUtil
import com.garrilin.utils.Logger
import com.garrilin.viewmodels.StoriesSearchViewModel

class CategoriesSearchResultsFragment : BaseFragment() {

    private val TAG = CategoriesSearchResultsFragment::class.java.simpleName

    private var _binding: FragmentCategoriesSearchResultsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * Outlives the view and stays null until the first non-empty page arrives.
     */
    private var adapter: StoriesCategoriesListAdapter? = null
    private lateinit var searchStoriesViewModel: StoriesSearchViewModel
    /**
     * Next page number to request, sent with a post-increment: starting at 1, the first request
     * sends 1 and leaves 2. It is reset to 1 when a non-empty page 0 arrives.
     */
    private var page = 1
    /**
     * Set when a page other than 0 comes back empty, which stops paging until a new query clears
     * it.
     */
    private var reachedLastPage: Boolean = false
    /**
     * Blocks duplicate scroll requests until the observer receives a response.
     */
    private var isLoadingPage = false
    /**
     * Created in onAttach, which runs before the view exists, so the observers and click handler
     * can use it.
     */
    private lateinit var callback: OnBackPressedCallback
    private lateinit var interactor: StoriesInteractor

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCategoriesSearchResultsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so query, tab and results state is shared beyond this fragment's
        // own lifetime.
        searchStoriesViewModel = ViewModelProvider(requireActivity())[StoriesSearchViewModel::class.java]

        // Reattaches an adapter kept from an earlier view. On the first creation it is null, and
        // setupAdapter attaches one later.
        adapter?.let {
            binding.categoriesSearchResultsRv.adapter = it
            binding.categoriesSearchResultsRv.layoutManager = LinearLayoutManager(context,
                RecyclerView.VERTICAL,
                false
            )
        }

        setupViewModelObservers()
        setScrollListener()
    }

    // Requests the next page once the list can no longer scroll down
    private fun setScrollListener() {
        binding.categoriesSearchResultsRv.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Fires only when the list cannot scroll further down, no empty non-first page
                // has been seen and no page is awaited; a page is requested only while the shared
                // query is non-empty.
                if (!recyclerView.canScrollVertically(1) && !reachedLastPage && !isLoadingPage) {
                    with(searchStoriesViewModel.currentCategoriesQuery) {
                        if (isNotEmpty()) {
                            isLoadingPage = true
                            val searchStoriesRequest =
                                StoriesSearchRequest(
                                    this,
                                    null,
                                    null
                                )
                            searchStoriesViewModel.getCategoriesSearchResults(
                                searchStoriesRequest,
                                page++
                            )
                        }
                    }
                }
            }
        })
    }

    private fun setupViewModelObservers() {
        searchStoriesViewModel.categoriesResults.observe(viewLifecycleOwner) { res ->
            isLoadingPage = false
            if (!res.stories.isNullOrEmpty()) {
                addContent(res)
                binding.noCategoriesTv.visibility = View.GONE
            } else if (res.page == 0) {
                binding.noCategoriesTv.visibility = View.VISIBLE
                adapter?.clear()
                reachedLastPage = false
            } else {
                reachedLastPage = true
            }
        }

        searchStoriesViewModel.clearPreviousSearchResults.observe(viewLifecycleOwner) { cleanResults ->
            if (cleanResults) {
                binding.noCategoriesTv.visibility = View.GONE
                adapter?.clear()
                reachedLastPage = false
                // Resets the signal so that a value redelivered to a new observer does not clear
                // the list again.
                searchStoriesViewModel.clearSearchResults(false)
            }
        }

        searchStoriesViewModel.selectedTab.observe(viewLifecycleOwner) { currentlySelectedTab ->
            if (currentlySelectedTab != null) {
                when (currentlySelectedTab) {
                    SearchStoriesLayoutType.TRENDING -> {
                        callback.isEnabled = false
                    }
                    SearchStoriesLayoutType.HASHTAGS -> {
                        callback.isEnabled = false
                    }
                    // Back handling stays on in this tab only while a category results fragment is
                    // showing.
                    SearchStoriesLayoutType.CATEGORIES -> {
                        val storiesByCategoryFragment =
                            requireActivity().supportFragmentManager.findFragmentByTag("category_click_results_fragment")
                        callback.isEnabled = storiesByCategoryFragment != null
                    }
                }
            }
        }
    }

    /**
     * The first non-empty page creates the adapter, whatever its page number. After that, page 0
     * means a fresh result set that replaces the items, and any other page is appended.
     */
    private fun addContent(res: CategoriesResponseListInfo) {
        if (!res.stories.isNullOrEmpty()) {
            if (adapter == null) {
                setupAdapter(res.stories!!)
            } else {
                if (res.page == 0) {
                    // Page 0 restarts numbering, so the next scroll request asks for page 1.
                    page = 1
                    res.stories?.let { updateAdapterItems(it) }
                } else {
                    res.stories?.let { addNewItemsAtTheEnd(it) }
                }
            }
        }
    }

    private fun setupAdapter(list: List<CategoriesResponse>) {
        adapter = StoriesCategoriesListAdapter(list, Glide.with(this)) { category ->
            categoryOnClick(category)
        }
        binding.categoriesSearchResultsRv.adapter = adapter
        binding.categoriesSearchResultsRv.layoutManager = LinearLayoutManager(context,
            RecyclerView.VERTICAL,
            false
        )
    }

    private fun updateAdapterItems(list: List<CategoriesResponse>) {
        adapter?.repopulateAdapter(list)
    }

    private fun addNewItemsAtTheEnd(list: List<CategoriesResponse>) {
        // Count before adding: with 20 items, 20 new ones are added and the list scrolls to
        // position 21.
        val lastPosition = adapter?.itemCount
        adapter?.addNewStories(list)
        lastPosition?.let {
            binding.categoriesSearchResultsRv.scrollToPosition(it+1)
        }
    }

    /**
     * Opens the category's stories and turns on back handling so the opened fragments can be
     * closed again.
     */
    private fun categoryOnClick(category: CategoriesResponse) {
        interactor.onItemClick(
            FullScreenStoriesLayoutType.CATEGORIES_SEARCH,
            category.id,
            category.name
        )
        // Always starts the category's stories at page 0.
        searchStoriesViewModel.getStoriesByCategory(category.id, 0)
        callback.isEnabled = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement StoriesInteractor, otherwise this cast throws
        // ClassCastException.
        interactor = context as StoriesInteractor
        callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {

                val storiesFragment =
                    requireActivity().supportFragmentManager.findFragmentByTag("category_click_story_fragment")
                val resultsFragment =
                    requireActivity().supportFragmentManager.findFragmentByTag("category_click_results_fragment")

                // The story fragment is closed before the results fragment. The callback stays
                // enabled after the first case, so the next back press removes the results
                // fragment.
                when {
                    storiesFragment != null -> {
                        Logger.log(TAG, "handleOnBackPressed removing fragment 2")
                        val transaction =
                            requireActivity().supportFragmentManager.beginTransaction()
                        transaction.remove(storiesFragment).commit()
                        // Popping by name with POP_BACK_STACK_INCLUSIVE removes that back stack
                        // entry together with everything above it.
                        requireActivity().supportFragmentManager.popBackStackImmediate(
                            "category_click_story_fragment",
                            FragmentManager.POP_BACK_STACK_INCLUSIVE
                        )
                    }
                    resultsFragment != null -> {
                        Logger.log(TAG, "handleOnBackPressed removing fragment 1")
                        val transaction =
                            requireActivity().supportFragmentManager.beginTransaction()
                        transaction.remove(resultsFragment).commit()
                        // With nothing left to close, later back presses go to the dispatcher's
                        // other handlers.
                        isEnabled = false
                        KeyboardUtil.showKeyboard(requireActivity() as Activity)
                    }
                }
            }
        }
        // Disabled until a category is clicked or the categories tab is selected while results are
        // shown.
        callback.isEnabled = false
        // Registered with this fragment as lifecycle owner, so the dispatcher drops the callback
        // when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun populateTexts() {
        // Looked up by key in AppController.stringsMap; a missing key yields a null text.
        binding.noCategoriesTv.text = AppController.stringsMap["no_categories_found"]
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached from the destroyed RecyclerView and kept, so the new view shows the same
        // results.
        binding.categoriesSearchResultsRv.adapter = null
        _binding = null
    }
}
