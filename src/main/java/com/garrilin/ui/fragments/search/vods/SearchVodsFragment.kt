/*
 * Runs a search screen for video-on-demand content. Each non-empty change to the query asks
 * SearchViewModel for suggestions, and a submitted query asks it for full results; both requests
 * carry the selected language, profile keywords and parental-control names. One SearchAdapter is
 * shared by both modes: the LiveData observers switch its view type and swap the RecyclerView
 * between a vertical list for suggestions and a landscape grid for results. A tapped suggestion
 * resubmits the query, and a tapped result goes to the host activity through
 * MainActivityInterface, which onAttach must set first. The bottom-nav argument decides whether
 * the top inset is applied, whether the back button shows and whether the field regains focus when
 * shown.
 */
package com.garrilin.ui.fragments.search.vods

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.segment.analytics.internal.Utils
import com.garrilin.adapter.SearchAdapter
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentSearchVodsBinding
import com.garrilin.enums.SearchType
import com.garrilin.interfaces.MainActivityInterface
import com.garrilin.models.content.ContentSimplified
import com.garrilin.models.search.SearchInfo
import com.garrilin.models.search.SearchParams
import com.garrilin.models.search.SearchResult
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.KeyboardUtil
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.UserUtil
import com.garrilin.viewmodels.MainViewModel
import com.garrilin.viewmodels.SearchViewModel

class SearchVodsFragment : BaseFragment() {

    private var _binding: FragmentSearchVodsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window _binding is null and
     * this getter throws.
     */
    private val binding get() = _binding!!

    private lateinit var mainViewModel: MainViewModel
    private lateinit var searchViewModel: SearchViewModel
    /**
     * Assigned in onAttach by casting the context, so the host activity must implement
     * MainActivityInterface.
     */
    private lateinit var mainActivityInterface: MainActivityInterface

    /**
     * Null until the first suggestions or results arrive; that emission builds the adapter, and
     * later ones reuse it and only switch its mode and data.
     */
    private var searchAdapter: SearchAdapter? = null

    companion object {
        private const val ARG_IS_BOTTOM_NAV_TAB = "is_bottom_nav_tab"

        /**
         * The flag is stored in the arguments Bundle so it survives recreation; the default false
         * gives a standalone screen with a back button and inset padding.
         */
        fun newInstance(isBottomNavTab: Boolean = false): SearchVodsFragment {
            val fragment = SearchVodsFragment()
            val args = Bundle()
            args.putBoolean(ARG_IS_BOTTOM_NAV_TAB, isBottomNavTab)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSearchVodsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //init
        searchViewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)

        // Apply the system bar top inset as padding only when not embedded in the bottom nav
        val isEmbeddedInBottomNav = arguments?.getBoolean(ARG_IS_BOTTOM_NAV_TAB, false) ?: false
        if (!isEmbeddedInBottomNav) {
            ViewCompat.setOnApplyWindowInsetsListener(binding.searchRoot) { v, insets ->
                val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // Only the top padding is replaced by the system-bar inset; the other sides keep
                // their current padding, and the insets are returned so children still receive
                // them.
                v.setPadding(v.paddingLeft, statusBarInsets.top, v.paddingRight, v.paddingBottom)
                insets
            }
        }

        setBackground(binding.searchRoot, requireContext())
        SegmentEvents.screenVisited("Search")

        setupSearchViewFocusListener()
        setUpBackButton()
        getSearchText()
        setupViewModels()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val isEmbeddedInBottomNav = arguments?.getBoolean(ARG_IS_BOTTOM_NAV_TAB, false) ?: false

        // The _binding checks skip work when show or hide happens while no view exists.
        if (!hidden && _binding != null) {
            // Fragment became visible - focus the search field
            if (!isEmbeddedInBottomNav) {
                // Posting defers the focus request to a later pass of the UI loop, after the show
                // has been applied.
                binding.searchView.post { binding.searchView.requestFocus() }
            }
        } else if (hidden && _binding != null) {
            // Hiding closes the keyboard and drops focus, so the keyboard does not stay up over
            // another tab.
            KeyboardUtil.hideKeyboard(requireActivity())
            binding.searchView.clearFocus()
        }
    }

    private fun setupSearchViewFocusListener() {
        // Only gaining focus is handled: the keyboard opens; losing focus does nothing here.
        binding.searchView.setOnQueryTextFocusChangeListener { view, b ->
            if (b) {
                // Focused
                val focusedView= view.findFocus()
                showInputMethod(focusedView)
            }
        }
    }

    private fun showInputMethod(view: View) {
        // If the service lookup yields null, the keyboard request is skipped.
        val imm = Utils.getSystemService<InputMethodManager?>(getContext(), Context.INPUT_METHOD_SERVICE)
        imm?.showSoftInput(view, 0)
    }

    private fun setUpBackButton() {
        val isEmbeddedInBottomNav = arguments?.getBoolean(ARG_IS_BOTTOM_NAV_TAB, false) ?: false
        if (isEmbeddedInBottomNav) {
            binding.searchBackBtn.visibility = View.GONE
            return
        }

        binding.searchBackBtn.setOnClickListener {
            KeyboardUtil.hideKeyboard(requireActivity())
            // openSearchFragment is notified with a VODS_SEARCH SearchInfo; postValue delivers it
            // asynchronously, so the back press below runs first.
            mainViewModel.openSearchFragment.postValue(SearchInfo(false, SearchType.VODS_SEARCH, null))
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun getSearchText() {
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // An empty submit is consumed with no analytics event and no request.
                if (query.isNullOrEmpty()) {
                    return true
                }
                SegmentEvents.contentSearch(query)
                searchViewModel.getSearchResults(getSearchParams(query))
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Cleared text sends no request, so the previous suggestions stay on screen;
                // returning false keeps SearchView's default handling.
                if (newText.isNullOrEmpty()) {
                    return false
                }
                // A request is sent on every text change; nothing here debounces them.
                searchViewModel.getSearchSuggestions(getSearchParams(newText))
                return false
            }
        })
    }

    private fun getSearchParams(query: String?): SearchParams {
        var parentalControls = getParentalControls()
        var keywords = getKeywords()
        // Keywords and parental controls may each be null when the profile has no filter of that
        // kind.
        return SearchParams(query, PreferencesManager.getSelectedLanguage(), keywords, parentalControls)
    }

    private fun setupViewModels() {
        searchViewModel.searchResults.observe(viewLifecycleOwner) { result ->
            if (result != null) {
                val searchResults = result
                if (searchResults.isNotEmpty()) {
                    if (searchAdapter == null) {
                        setResultsAdapter(searchResults)
                    } else {
                        // View type 1 is results mode, matched by the grid layout set below.
                        searchAdapter!!.setViewType(1)
                        searchAdapter!!.updateResultsList(searchResults)
                        binding.searchRv.layoutManager =
                            GridLayoutManager(requireContext(), gridColumnsHelper("landscape"), GridLayoutManager.VERTICAL, false)
                    }
                } else {
                    Toast.makeText(requireContext(), AppController.stringsMap["nothing_found"].toString(), Toast.LENGTH_SHORT)
                        .show()
                }
            } else {
                Toast.makeText(requireContext(), AppController.stringsMap["server_error"].toString(), Toast.LENGTH_SHORT).show()
            }
        }

        searchViewModel.searchSuggestions.observe(viewLifecycleOwner) { searchSuggestions ->
            val list = searchSuggestions ?: ArrayList()
            if (searchAdapter == null) {
                setSuggestionsAdapter(list)
            } else {
                searchAdapter!!.setViewType(0)
                searchAdapter!!.updateSuggestionsList(list)
                // A new layout manager is created on every emission, so the scroll position starts
                // over.
                binding.searchRv.layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
            }
        }
    }

    private fun setResultsAdapter(searchResults: List<SearchResult>) {
        // Only one of the two lists is given and the other is null; both click callbacks route
        // back into this fragment.
        searchAdapter = SearchAdapter(null, searchResults, Glide.with(this),
            { suggestionOnClick(it) },
            { resultOnClick(it) },
            mainViewModel.bottomNavVisible,
            mainViewModel.bottomNavHeight
        )
        searchAdapter!!.setViewType(1)
        binding.searchRv.adapter = searchAdapter
        binding.searchRv.layoutManager =
            GridLayoutManager(requireContext(), gridColumnsHelper("landscape"), GridLayoutManager.VERTICAL, false)
    }

    private fun setSuggestionsAdapter(list: List<String>) {
        searchAdapter = SearchAdapter(list, null, Glide.with(this),
            { suggestionOnClick(it) },
            { resultOnClick(it) },
            mainViewModel.bottomNavVisible,
            mainViewModel.bottomNavHeight
        )
        searchAdapter!!.setViewType(0)
        binding.searchRv.adapter = searchAdapter
        binding.searchRv.layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)
    }

    private fun suggestionOnClick(searchQuery: String) {
        // Passing true submits the query, so a tapped suggestion runs the same search as a typed
        // submit; setting the text also fires onQueryTextChange, so a suggestions request goes out
        // too.
        binding.searchView.setQuery(searchQuery, true)
    }

    private fun resultOnClick(result: SearchResult) {
        // Without both an id and a type the item cannot be opened, so an error dialog is shown
        // instead.
        if (result.contentId.isNullOrEmpty() || result.contentType.isNullOrEmpty()) {
            showServerErrorDialog()
            return
        }

        // lastWatchedVodId reuses the content id because search results carry no separate episode
        // id.
        val content = ContentSimplified(
            id = result.contentId,
            type = result.contentType,
            lastWatchedVodId = result.contentId
        )
        KeyboardUtil.hideKeyboard(requireActivity())
        // The keyboard is closed before handing off so it does not cover the next screen; "Search"
        // is passed as the source label.
        mainActivityInterface.onItemClickListener(content, false, "Search", "")
    }

    /**
     * Maps the profile tag to search keywords: TEENS gives ["teens", "kids"], KIDS gives ["kids"],
     * and any other tag gives null, meaning no keyword filter.
     */
    private fun getKeywords(): List<String>? {
        val profileType = UserUtil.getKidTeenProfileTag()
        val keywords: MutableList<String> = ArrayList()
        return if (profileType == "TEENS") {
            keywords.add("teens")
            keywords.add("kids")
            keywords
        } else if (profileType == "KIDS") {
            keywords.add("kids")
            keywords
        } else {
            null
        }
    }

    /**
     * Collects the non-empty control names of the last logged-in profile; names ["", "PG"] give
     * ["PG"], while no profile, no controls or only blank names give null rather than an empty
     * list.
     */
    private fun getParentalControls(): List<String>? {
        val parentalControls: MutableList<String> = ArrayList()
        val accountProfile = PreferencesManager.getLastLoggedInAccountProfile()
        if (accountProfile != null) {
            if (accountProfile.parentalControls != null) {
                for (parentalControl in accountProfile.parentalControls) {
                    if (!parentalControl.name.isNullOrEmpty()) {
                        parentalControls.add(parentalControl.name)
                    }
                }
            }
        }
        return if (parentalControls.isEmpty()) null else parentalControls
    }

    /**
     * Keeps results that have either a non-empty contentImage or a non-empty contentImages list,
     * drops those with neither, and preserves their order.
     */
    private fun filterResultList(list: List<SearchResult>): List<SearchResult> {
        val searchResults: MutableList<SearchResult> = java.util.ArrayList()
        for (result in list) {
            if (result.contentImage?.isNotEmpty() == true) {
                searchResults.add(result)
            } else if (!result.contentImages.isNullOrEmpty()) {
                searchResults.add(result)
            }
        }
        return searchResults
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mainActivityInterface = context as MainActivityInterface
    }

    override fun populateTexts() {
        // The hint comes from the shared strings map under the "search" key.
        binding.searchView.queryHint = AppController.stringsMap["search"]
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy after its lifecycle ends; the observers
        // are tied to viewLifecycleOwner, so they stop at the same time.
        _binding = null
    }
}
