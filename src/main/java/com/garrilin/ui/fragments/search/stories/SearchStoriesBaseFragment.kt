/*
 * Hosts the stories search screen. It reads a query from its arguments in onCreate and passes it
 * to a child SearchStoriesTabLayoutFragment added in onViewCreated. It reads the bottom-nav flag
 * and height from the activity-scoped MainViewModel to pad its wrapper. When its view is
 * destroyed, it posts a SearchInfo back to that view model if the bottom nav was shown.
 */
package com.garrilin.ui.fragments.search.stories

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.garrilin.R
import com.garrilin.databinding.FragmentSearchStoriesBaseBinding
import com.garrilin.enums.SearchType
import com.garrilin.models.search.SearchInfo
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.viewmodels.MainViewModel

class SearchStoriesBaseFragment : BaseFragment() {
    companion object {
        fun newInstance(query: String?): SearchStoriesBaseFragment {
            val args = Bundle()
            args.putString("query", query)

            val fragment = SearchStoriesBaseFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var _binding: FragmentSearchStoriesBaseBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    private var query: String? = null
    private lateinit var mainViewModel: MainViewModel
    /**
     * Captured once in onViewCreated, so setupUI and onDestroyView act on the same value even if
     * the view model's flag changes later.
     */
    private var showBottomNav = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            query = it.getString("query")
        }

        // The query is read only once; the arguments are not kept afterwards
        arguments?.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentSearchStoriesBaseBinding.inflate(inflater, container, false);
        return binding.root;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);

        // Scoped to the activity, so this instance is shared with other fragments of the same
        // activity.
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        showBottomNav = mainViewModel.bottomNavVisible

        // The tab fragment is added only when the container does not already hold one; it
        // receives the query read in onCreate, which stays null when no arguments were given.
        if (childFragmentManager.findFragmentById(R.id.search_stories_fragment_container) == null) {
            val fragment = SearchStoriesTabLayoutFragment.newInstance(query)
            childFragmentManager
                .beginTransaction()
                .setReorderingAllowed(true)
                .add(R.id.search_stories_fragment_container, fragment)
                .commit()
        }

        setBackground(binding.searchStoriesWrapper, requireContext())

        setupUI()
    }

    private fun setupUI() {
        // For example, a visible bottom nav with height 56 gives 56 bottom padding; a hidden one
        // gives 0.
        val bottomNavOffset = if (showBottomNav) mainViewModel.bottomNavHeight else 0
        binding.searchStoriesWrapper.setPadding(0, 0, 0, bottomNavOffset)
    }

    override fun populateTexts() {
    }

    override fun onDestroyView() {
        super.onDestroyView()

        if (showBottomNav) {
            // postValue delivers to observers later on the main thread rather than during this
            // call.
            mainViewModel.openSearchFragment.postValue(
                SearchInfo(
                    false,
                    SearchType.STORIES_SEARCH,
                    null
                )
            )
        }

        // Set to null after super so the binding does not outlive the view.
        _binding = null
    }
}
