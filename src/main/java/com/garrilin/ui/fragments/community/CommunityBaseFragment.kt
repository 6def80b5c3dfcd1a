package com.garrilin.ui.fragments.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.garrilin.R
import com.garrilin.databinding.FragmentCommunityBaseBinding
import com.garrilin.enums.BottomNavItems
import com.garrilin.enums.SearchType
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.Logger
import com.garrilin.viewmodels.MainViewModel

/**
 * Hosts the community screen: owns the top bar, the window-inset padding and the container that
 * child community fragments are added into.
 */
class CommunityBaseFragment : BaseFragment() {
    private var _binding: FragmentCommunityBaseBinding? = null

    private lateinit var mainViewModel: MainViewModel

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    private  val TAG = CommunityBaseFragment::class.java.simpleName

    private fun setupScreenUi() {
        /******** Set background *********/
        setBackground(binding.communityBaseRoot, requireContext())

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        _binding = FragmentCommunityBaseBinding.inflate(inflater, container, false)
        val root: View = binding.root

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        // Insets are read here and not in onCreateView because the view model must already exist
        // when the listener runs.
        ViewCompat.setOnApplyWindowInsetsListener(binding.communityBaseRoot) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())

            // Apply system status bar padding to top bar.
            binding.communityMainTopBar.setPadding(
                binding.communityMainTopBar.paddingLeft,
                systemBars.top,
                binding.communityMainTopBar.paddingRight,
                binding.communityMainTopBar.paddingBottom
            )

            // Bottom padding is only needed when the community tab is part of the bottom navigation
            val bottomNavItems = mainViewModel.bottomNavItems
            val hasBottomNav = bottomNavItems.any { it == BottomNavItems.ITEM_COMMUNITY }

            // When community is not a bottom nav tab, no bottom padding is set at all, so content
            // may sit under the system bar.
            if (hasBottomNav) {
                // Wait for layout to ensure nav height is measured
                binding.communityBaseRoot.post {
                    // For example, a 56 px nav bar plus a 24 px system bar gives 80 px of bottom
                    // padding.
                    val totalBottomPadding = mainViewModel.bottomNavHeight + systemBars.bottom
                    Logger.log(TAG, "Applying total bottom padding: $totalBottomPadding (nav: ${mainViewModel.bottomNavHeight} + system: ${systemBars.bottom})")
                    binding.communityBaseRoot.setPadding(0, 0, 0, totalBottomPadding)
                }
            }

            insets
        }
        setupScreenUi()
        addFirstFragment()


        binding.communityMainTopBar.setSearchInfo(SearchType.VODS_SEARCH)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun populateTexts() {

    }

    /**
     * The child is added to the activity's fragment manager, not childFragmentManager, so it
     * outlives this fragment's view; it is only added when the container does not hold one yet.
     */
    private fun addFirstFragment() {
        if (requireActivity().supportFragmentManager.findFragmentById(R.id.community_container) != null) return
        val communityFragmentToOpen = CommunityFragment()
        requireActivity().supportFragmentManager
            .beginTransaction()
            .setReorderingAllowed(true)
            .add(R.id.community_container, communityFragmentToOpen)
            .commit()
    }
}
