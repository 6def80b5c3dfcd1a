/*
 * Hosts the SearchVodsFragment child in a container and, when opened as a bottom-navigation tab,
 * also shows its own search top bar padded below the system bars. It shares the activity-scoped
 * MainViewModel: onStart and onStop post whether search is displayed, and onDestroyView posts a
 * closing SearchInfo for non-tab instances if bottom nav was visible when the view was created.
 * The tab flag reaches the fragment only through the arguments that newInstance sets.
 */
package com.garrilin.ui.fragments.search.vods

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.ViewModelProvider
import com.garrilin.R
import com.garrilin.databinding.FragmentSearchVodsBaseBinding
import com.garrilin.enums.SearchType
import com.garrilin.models.search.SearchInfo
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.viewmodels.MainViewModel

class SearchVodsBaseFragment : BaseFragment() {

    private var _binding: FragmentSearchVodsBaseBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Snapshot taken in onViewCreated, so later changes to bottomNavVisible are not seen by
     * onDestroyView.
     */
    private var showBottomNav = false
    private lateinit var mainViewModel: MainViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentSearchVodsBaseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Activity scope gives every fragment of the same activity this same instance.
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)

        showBottomNav = mainViewModel.bottomNavVisible

        // Missing arguments count as false, so the fragment behaves as a non-tab instance.
        val _bottomNavTab = arguments?.getBoolean(ARG_IS_BOTTOM_NAV_TAB, false) ?: false

        // Built on every view creation but used only when the container is still empty.
        val searchVodsFragment = SearchVodsFragment.newInstance(_bottomNavTab)
        // The child is added through childFragmentManager, so it is removed along with this
        // fragment and is not added again when this fragment's view is recreated.
        if (childFragmentManager.findFragmentById(R.id.search_fragment_container) == null) {
            childFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .add(R.id.search_fragment_container, searchVodsFragment)
                .commit()
        }

        if (_bottomNavTab) {
            binding.searchMainTopBar.visibility = View.VISIBLE
            binding.searchMainTopBar.setSearchInfo(SearchType.VODS_SEARCH)

            // Push the top bar below the system bars
            ViewCompat.setOnApplyWindowInsetsListener(binding.searchBaseWrapper) { _, windowInsets ->
                val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
                binding.searchMainTopBar.updatePadding(top = insets.top)
                windowInsets
            }
        }

        setBackground(binding.searchBaseWrapper, requireContext())
    }

    override fun populateTexts() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Read again with the same false default, because the value from onViewCreated was a
        // local.
        val _bottomNavTab = arguments?.getBoolean(ARG_IS_BOTTOM_NAV_TAB, false) ?: false
        if (showBottomNav && !_bottomNavTab) {
            // Only non-tab instances that saw the bottom nav visible post this closing SearchInfo.
            mainViewModel.openSearchFragment.postValue(SearchInfo(false, SearchType.VODS_SEARCH, null))
        }
        _binding = null
    }

    override fun onStart() {
        // postValue delivers to observers on a later main-thread pass, not during this call.
        mainViewModel.isSearchDisplayed().postValue(true)
        super.onStart()
    }

    override fun onStop() {
        mainViewModel.isSearchDisplayed().postValue(false)
        super.onStop()
    }

    companion object {
        private const val ARG_IS_BOTTOM_NAV_TAB = "is_bottom_nav_tab"

        /**
         * The default false makes a non-tab instance, whose onDestroyView may post the closing
         * SearchInfo.
         */
        fun newInstance(isBottomNavTab: Boolean = false): SearchVodsBaseFragment {
            return SearchVodsBaseFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_IS_BOTTOM_NAV_TAB, isBottomNavTab)
                }
            }
        }
    }
}
