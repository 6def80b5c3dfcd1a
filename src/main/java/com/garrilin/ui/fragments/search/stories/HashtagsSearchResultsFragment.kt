/*
 * Shows paged hashtag search results in a RecyclerView and opens a hashtag's stories when one is
 * tapped. Results arrive through an activity-scoped StoriesSearchViewModel. Scrolling to the
 * bottom asks it for the next page, and the hashtagsResults observer either fills the adapter or
 * ends paging. The page, reachedLastPage and isLoadingPage fields are shared by the scroll
 * listener and the observers. A back-press callback, registered in onAttach and turned on or off
 * by tab changes and clicks, removes the full-screen fragments tagged
 * "hashtag_click_story_fragment" or "hashtag_click_results_fragment".
 */
package com.garrilin.ui.fragments.search.stories

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrilin.adapter.stories.HashtagsAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentHashtagsSearchResultsBinding
import com.garrilin.enums.FullScreenStoriesLayoutType
import com.garrilin.enums.SearchStoriesLayoutType
import com.garrilin.interfaces.StoriesInteractor
import com.garrilin.models.stories.HashtagsResponse
import com.garrilin.models.stories.HashtagsResponseListInfo
import com.garrilin.models.stories.StoriesSearchRequest
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.KeyboardUtil
import com.garrilin.utils.Logger
import com.garrilin.viewmodels.StoriesSearchViewModel

class HashtagsSearchResultsFragment : BaseFragment() {

    private lateinit var interactor: StoriesInteractor

    private val TAG = HashtagsSearchResultsFragment::class.java.simpleName

    private var _binding: FragmentHashtagsSearchResultsBinding? = null
    /**
     * checkNotNull throws IllegalStateException if this is read before onCreateView or after
     * onDestroyView.
     */
    private val binding get() = checkNotNull(_binding)

    private lateinit var searchStoriesViewModel: StoriesSearchViewModel

    /**
     * Created on the first non-empty result and kept across view recreation, unlike the binding.
     */
    private var adapter: HashtagsAdapter? = null

    private var reachedLastPage = false
    private var isLoadingPage = false
    /**
     * Number sent with the next scroll-triggered request; it is reset to 1 whenever a page-0
     * result arrives.
     */
    private var page = 1

    /**
     * Assigned in onAttach, so it exists before onViewCreated registers the selectedTab observer
     * that reads it.
     */
    private lateinit var callback: OnBackPressedCallback

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHashtagsSearchResultsBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so the query and results are shared with other fragments of the
        // same activity.
        searchStoriesViewModel = ViewModelProvider(requireActivity()).get(StoriesSearchViewModel::class.java)

        // On a recreated view, the kept adapter is attached again; on a first view it is still
        // null and setupAdapter attaches it later.
        adapter?.let {
            binding.hashtagsResultsRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            binding.hashtagsResultsRv.adapter = it
        }

        setupViewModelObservers()
        setScrollListener()
    }

    private fun setScrollListener() {
        binding.hashtagsResultsRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Fires when scrolling settles at the bottom; reachedLastPage stops further
                // requests once an empty non-zero page has come back, isLoadingPage while a page
                // is awaited.
                if (!recyclerView.canScrollVertically(1) && !reachedLastPage && !isLoadingPage) {
                    val query = searchStoriesViewModel.currentHashtagsQuery

                    if (query.isNotEmpty()) {
                        isLoadingPage = true
                        // page++ sends the current number and then advances it, so page 1 is sent,
                        // and the next request sends page 2.
                        searchStoriesViewModel.getHashtagsSearchResults(
                            StoriesSearchRequest(query, null, null),
                            page++
                        )
                    }
                }
            }
        })
    }

    private fun setupViewModelObservers() {
        searchStoriesViewModel.hashtagsResults.observe(viewLifecycleOwner) { res ->
            isLoadingPage = false
            if (res.stories?.isNotEmpty() == true) {
                addContent(res)
                binding.noHashtagsTv.isVisible = false
            } else {
                // An empty page 0 means a new search found nothing, so old rows are cleared and
                // paging is reopened.
                if (res.page == 0) {
                    adapter?.clear()
                    reachedLastPage = false

                    binding.noHashtagsTv.isVisible = true
                } else {
                    reachedLastPage = true
                }
            }
        }

        // Only a true value acts; the fragment then passes false back to the ViewModel.
        searchStoriesViewModel.clearPreviousSearchResults.observe(viewLifecycleOwner) { isAdapterExists ->
            if (isAdapterExists) {
                binding.noHashtagsTv.isVisible = false
                adapter?.clear()
                reachedLastPage = false

                searchStoriesViewModel.clearSearchResults(false)
            }
        }

        searchStoriesViewModel.selectedTab.observe(viewLifecycleOwner) {
            it?.let {
                when (it) {
                    SearchStoriesLayoutType.HASHTAGS -> {
                        callback.isEnabled = true

                        // Back handling stays on only while the hashtag results fragment is
                        // present in the activity's fragment manager.
                        val hashtagsStoryFullScreenFragment: Fragment? = requireActivity().supportFragmentManager.findFragmentByTag(
                            "hashtag_click_results_fragment")
                        callback.isEnabled = hashtagsStoryFullScreenFragment != null
                    }
                    SearchStoriesLayoutType.TRENDING -> {
                        callback.isEnabled = false
                    }
                    SearchStoriesLayoutType.CATEGORIES -> {
                        callback.isEnabled = false
                    }
                }
            }
        }
    }

    private fun addContent(res: HashtagsResponseListInfo) {
        res.stories?.let {
            // Empty lists never reach the adapter; the observer already decided what an empty page
            // means.
            if (it.isEmpty()) return

            adapter?.let {
                // Page 0 replaces the list and resets page to 1, so the next scroll request asks
                // for page 1.
                if (res.page == 0) {
                    page = 1
                    updateAdapterItems(res.stories!!)
                } else {
                    addNewItemsAtTheEnd(res.stories!!)
                }
            } ?: setupAdapter(res.stories!!)
        }
    }

    private fun setupAdapter(list: List<HashtagsResponse>) {
        adapter = HashtagsAdapter(list, hashtagOnClick = {
            hashtagOnClick(it)
        })

        binding.hashtagsResultsRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.hashtagsResultsRv.adapter = adapter
    }

    private fun addNewItemsAtTheEnd(list: List<HashtagsResponse>) {
        // Item count before appending, e.g. 20 rows, after which the list scrolls to position 21.
        val initialAdapterLastElementIndex = adapter?.itemCount
        adapter?.addNewStories(list)
        initialAdapterLastElementIndex?.let {
            binding.hashtagsResultsRv.scrollToPosition(it + 1)
        }
    }

    private fun hashtagOnClick(hashtag: HashtagsResponse) {
        interactor.onItemClick(
            FullScreenStoriesLayoutType.HASHTAGS_SEARCH,
            id = hashtag.id,
            title = hashtag.name
        )

        // Asks for page 0 of the tapped hashtag's stories.
        searchStoriesViewModel.getStoriesByHashtag(hashtag.id, 0)

        // Enabled so the next back press removes the fragment that the interactor opened.
        callback.isEnabled = true
    }

    private fun updateAdapterItems(list: List<HashtagsResponse>) {
        adapter?.repopulateAdapter(list.toMutableList())
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement StoriesInteractor, or this cast throws
        // ClassCastException.
        interactor = context as StoriesInteractor

        // A story fragment is removed first; only when none is shown does back remove the results
        // fragment.
        callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                /**
                 * Story Full Screen from hashtags view
                 */
                val storyFullScreenFragment: Fragment? = requireActivity().supportFragmentManager.findFragmentByTag("hashtag_click_story_fragment")
                val resultsFullScreenFragment: Fragment? = requireActivity().supportFragmentManager.findFragmentByTag("hashtag_click_results_fragment")

                if (storyFullScreenFragment != null) {
                    requireActivity().supportFragmentManager.beginTransaction().let {
                        it.remove(storyFullScreenFragment)
                        it.commit()
                    }

                    // Also pops back-stack entries named "hashtag_click_story_fragment", including
                    // that entry itself.
                    requireActivity().supportFragmentManager.popBackStackImmediate("hashtag_click_story_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                } else {
                    if (resultsFullScreenFragment != null) {
                        Logger.log(TAG, "handleOnBackPressed removing fragment")
                        requireActivity().supportFragmentManager.beginTransaction().let {
                            it.remove(resultsFullScreenFragment)
                            it.commit()
                        }

                        // Disabled so the following back press goes to the activity's other
                        // handlers.
                        this.isEnabled = false

                        KeyboardUtil.showKeyboard(requireActivity())
                    }
                }
            }
        }.apply {
            // Starts off; the tab observer and hashtagOnClick enable it.
            isEnabled = false
        }

        // With this fragment as lifecycle owner, the callback only receives back presses while the
        // fragment is started and is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun populateTexts() {
        // Text comes from the app-wide strings map under "no_hashtags_found".
        binding.noHashtagsTv.text = AppController.stringsMap["no_hashtags_found"]
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached from the destroyed RecyclerView and kept, so the new view shows the same
        // results.
        binding.hashtagsResultsRv.adapter = null
        _binding = null
    }
}
