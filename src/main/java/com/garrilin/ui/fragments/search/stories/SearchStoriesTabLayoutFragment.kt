/*
 * Runs a stories search screen: a search box above tabs whose pages come from
 * StoriesUtil.getLayouts and sit in a ViewPager2 that cannot be swiped. Text typed or submitted in
 * the SearchView becomes a StoriesSearchRequest sent to the activity-scoped
 * StoriesSearchViewModel, for whichever tab is selected, along with that tab's current query.
 * Switching tabs sends the last non-empty query to the new tab. Other screens that share the view
 * model can push a query through its searchQuery, which is submitted here as if the user had typed
 * it.
 */
package com.garrilin.ui.fragments.search.stories

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.segment.analytics.internal.Utils
import com.garrilin.adapter.SearchStoriesTabLayoutAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentSearchStoriesBinding
import com.garrilin.enums.SearchStoriesLayoutType
import com.garrilin.enums.SearchType
import com.garrilin.models.search.SearchInfo
import com.garrilin.models.stories.StoriesSearchRequest
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.KeyboardUtil
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.StoriesUtil
import com.garrilin.viewmodels.MainViewModel
import com.garrilin.viewmodels.StoriesSearchViewModel

class SearchStoriesTabLayoutFragment : BaseFragment() {

    /**
     * Comes from the activity's ViewModelProvider, so every fragment of the same activity that
     * asks for StoriesSearchViewModel gets this same instance.
     */
    lateinit var searchStoriesViewModel: StoriesSearchViewModel
    private var _binding: FragmentSearchStoriesBinding? = null
    private lateinit var mainViewModel: MainViewModel
    /**
     * Throws if read before onCreateView or after onDestroyView, while _binding is null.
     */
    private val binding: FragmentSearchStoriesBinding get() = _binding!!
    private val TAG = SearchStoriesTabLayoutFragment::class.java.simpleName
    /**
     * Starts as TRENDING and follows the pager through onPageSelected; both listeners branch on
     * it.
     */
    var selectedTab: SearchStoriesLayoutType = SearchStoriesLayoutType.TRENDING
    /**
     * Set after a submit, an initial query, or a categories or hashtags search. On the Trending
     * tab, the next non-empty text change clears results once and resets the flag. For example,
     * submit "cats", then edit it to "cat": results are cleared. Edit it again to "ca": nothing
     * happens.
     */
    private var shouldClearResults = false
    private var initialQuery: String? = null
    /**
     * Mirrors every text change, including null or empty, so onTabChange can repeat the latest
     * query.
     */
    private var currentQuery: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            initialQuery = it.getString("query")
        }
        // Clearing the arguments means a later onCreate for this fragment finds no "query", so the
        // initial query is applied only once.
        arguments?.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSearchStoriesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        searchStoriesViewModel =
            ViewModelProvider(requireActivity()).get(StoriesSearchViewModel::class.java)
        // Pads only the top by the system bar height and returns the insets unchanged, so child
        // views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.searchStoriesRoot) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.updatePadding(
                top = systemBars.top
            )
            insets
        }
        setBackground(binding.searchStoriesRoot, requireContext())
        // The query listener is set before setupSearchView, so filling in the initial query
        // already passes through onQueryTextChange and sets currentQuery.
        setQueryListeners()
        setupTabLayout()
        setupSearchView()
        setUpBackButton()
        setupViewModelObservers()
    }

    private fun setupViewModelObservers() {
        // Because LiveData delivers its current value to a new observer, a recreated view submits
        // the last searchQuery again; submit=true routes it through onQueryTextSubmit.
        searchStoriesViewModel.searchQuery.observe(viewLifecycleOwner) {
            binding.storiesSearchView.setQuery(it, true)
        }
    }

    private fun setupSearchView() {
        binding.storiesSearchView.requestFocus()
        // A passed-in query is shown without submitting and saved to recent searches. The
        // keyboard-on-focus listener is attached only when no query was passed.
        if (!initialQuery.isNullOrEmpty()) {
            binding.storiesSearchView.setQuery(initialQuery, false)
            currentQuery = initialQuery
            PreferencesManager.updateAndSaveRecentSearchesList(initialQuery!!)
            shouldClearResults = true
        } else {
            binding.storiesSearchView.setOnQueryTextFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    //open keyboard
                    showInputMethod(view.findFocus())
                }
            }
        }
    }

    //open keyboard
    private fun showInputMethod(view: View) {
        val imm: InputMethodManager? =
            Utils.getSystemService(context, Context.INPUT_METHOD_SERVICE)
        // Safe call: nothing happens if no InputMethodManager is obtained.
        imm?.showSoftInput(view, 0)
    }

    private fun setQueryListeners() {
        binding.storiesSearchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Null or empty submissions are ignored. Returning true tells SearchView the submit
            // was handled, so it takes no default action.
            override fun onQueryTextSubmit(query: String?): Boolean {
                query?.let {
                    if (it.isNotEmpty()) {
                        getSearchResults(it)
                        PreferencesManager.updateAndSaveRecentSearchesList(it)
                        KeyboardUtil.hideKeyboard(requireActivity())
                        shouldClearResults = true
                    }
                }
                return true
            }

            // Categories and hashtags search live on each keystroke, always from page 0. Trending
            // only searches on submit; here it only clears stale results.
            override fun onQueryTextChange(newText: String?): Boolean {
                currentQuery = newText
                if (!newText.isNullOrEmpty()) {
                    when (selectedTab) {
                        SearchStoriesLayoutType.CATEGORIES -> {
                            val request = StoriesSearchRequest(newText, null, null)
                            searchStoriesViewModel.getCategoriesSearchResults(request, 0)
                            searchStoriesViewModel.setCurrentCategoriesQuery(newText)
                            shouldClearResults = true
                        }

                        SearchStoriesLayoutType.HASHTAGS -> {
                            val request = StoriesSearchRequest(newText, null, null)
                            searchStoriesViewModel.getHashtagsSearchResults(request, 0)
                            searchStoriesViewModel.setCurrentHashtagsQuery(newText)
                            shouldClearResults = true
                        }

                        SearchStoriesLayoutType.TRENDING -> {
                            if (shouldClearResults) {
                                searchStoriesViewModel.clearSearchResults(true)
                                shouldClearResults = false
                            }
                        }
                    }
                } else {
                    // Empty or null text clears results whatever tab is selected.
                    searchStoriesViewModel.clearSearchResults(true)
                }
                return false
            }
        })
    }

    /**
     * Each branch requests page 0 and records the query as that tab's current one, so each tab
     * keeps its own query.
     */
    private fun getSearchResults(query: String) {
        val request = StoriesSearchRequest(query, null, null)
        when (selectedTab) {
            SearchStoriesLayoutType.TRENDING -> {
                searchStoriesViewModel.getTrendingSearchResults(request, 0)
                searchStoriesViewModel.setCurrentTrendingQuery(query)
            }

            SearchStoriesLayoutType.CATEGORIES -> {
                searchStoriesViewModel.getCategoriesSearchResults(request, 0)
                searchStoriesViewModel.setCurrentCategoriesQuery(query)
            }

            SearchStoriesLayoutType.HASHTAGS -> {
                searchStoriesViewModel.getHashtagsSearchResults(request, 0)
                searchStoriesViewModel.setCurrentHashtagsQuery(query)
            }
        }
    }

    private fun setUpBackButton() {
        binding.searchStoriesBackBtn.setOnClickListener {
            KeyboardUtil.hideKeyboard(requireActivity())
            // Tells MainViewModel the search is closing before popping back. postValue delivers it
            // asynchronously on the main thread.
            mainViewModel.openSearchFragment.postValue(SearchInfo(false, SearchType.STORIES_SEARCH, null))
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun setupTabLayout() {
        val layouts = StoriesUtil.getLayouts()
        val tabsAdapter = SearchStoriesTabLayoutAdapter(
            childFragmentManager,
            lifecycle, layouts
        )
        binding.searchStoriesVp.isUserInputEnabled = false // disable swipe to navigate between VPs
        binding.searchStoriesVp.adapter = tabsAdapter
        // Keeps up to three pages on each side alive, so tab fragments keep their state while
        // switching.
        binding.searchStoriesVp.offscreenPageLimit = 3
        binding.searchStoriesVp.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Converts the pager position into a layout type through the same list the
                    // adapter and tab titles use, so the indexes match.
                    selectedTab = layouts[position].type
                    // The result tabs turn their Back handling on or off by this.
                    searchStoriesViewModel.selectedTab.value = selectedTab
                    onTabChange()
                }
            }
        )

        // Tab titles come from the same layouts list, so the title at position n names page n.
        TabLayoutMediator(
            binding.searchStoriesTabLayout,
            binding.searchStoriesVp
        ) { tab, position ->
            tab.text = layouts[position].name
        }.attach()
    }

    /**
     * Public, so callers can re-run the current query on the selected tab. A null or empty query
     * sends nothing.
     */
    fun onTabChange() {
        currentQuery?.let {
            if (it.isNotEmpty()) {
                getSearchResults(it)
            }
        }

    }

    override fun populateTexts() {
        // The hint comes from AppController.stringsMap by key and is null if the key is missing.
        binding.storiesSearchView.queryHint = AppController.stringsMap["search"]
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept while the fragment lives
        // on.
        _binding = null
    }

    companion object {
        /**
         * Stores the query under "query", the key onCreate reads back. A null query leads to the
         * empty-query path in setupSearchView.
         */
        fun newInstance(query: String?): SearchStoriesTabLayoutFragment {
            val args = Bundle()
            args.putString("query", query)
            val fragment = SearchStoriesTabLayoutFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
