/*
 * Hosts the downloads screen: a top bar chosen by where the screen was opened from, a
 * videos/podcasts switch, and a child container that holds one page fragment at a time.
 * onViewCreated applies the status bar inset and reads the activity-scoped MainViewModel to decide
 * whether the switch shows and whether bottom padding is needed. showPage swaps the child page.
 * MainViewModel's downloadsUpdated flag asks for a rebuild, and this fragment clears it each time
 * it handles it.
 */
package com.garrilin.ui.fragments.downloads

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentDownloadsBinding
import com.garrilin.enums.BottomNavItems
import com.garrilin.enums.TopBarType
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.viewmodels.MainViewModel

/**
 * Offline downloads, reached as a bottom navigation tab ("from_screen_main") or from settings
 * ("from_screen_settings"). Videos show first; a podcasts page sits beside them when the reseller
 * has podcasts.
 */
class DownloadsFragment : BaseFragment() {

    private var _binding: FragmentDownloadsBinding? = null
    private val binding get() = _binding!!

    private lateinit var mainViewModel: MainViewModel
    /**
     * Read from the from_screen argument; topBarType maps it to the kind of top bar.
     */
    private var fromScreen: String? = null
    /**
     * Kept in the fragment instance, which outlives its view, so a recreated view shows the same
     * page again.
     */
    private var showingPodcasts = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromScreen = arguments?.getString("from_screen")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentDownloadsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the top system bar inset is used, as top padding on both nav bars, so whichever bar
        // is visible sits below the status bar. The insets are then returned as received.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            listOf(binding.downloadsNavBar, binding.downloadsSettingsNavBar).forEach {
                it.setPadding(it.paddingLeft, top, it.paddingRight, it.paddingBottom)
            }
            insets
        }
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        setBackground(binding.root, requireContext())
        setTopNavigation()

        // Without podcasts there is nothing to switch between, so the buttons go.
        if (!mainViewModel.showPodcasts) {
            binding.downloadsVideosBtn.visibility = View.GONE
            binding.downloadsPodcastsBtn.visibility = View.GONE
        }
        binding.downloadsVideosBtn.setOnClickListener { showPage(false) }
        binding.downloadsPodcastsBtn.setOnClickListener { showPage(true) }
        // Restores the last page shown; on first creation this is videos.
        showPage(showingPodcasts)

        // Raised by the screens that start a download while this tab exists; the page is built
        // again so it lists the new item. A flag left from before is covered by the first build.
        mainViewModel.downloadsUpdated.value = null
        mainViewModel.downloadsUpdated.observe(viewLifecycleOwner) { updated ->
            if (updated == true) {
                // Cleared before the rebuild so the same signal is not handled twice, for example
                // when a recreated view starts observing the value left behind.
                mainViewModel.downloadsUpdated.value = null
                showPage(showingPodcasts)
            }
        }
    }

    private fun setTopNavigation() {
        // Any origin that topBarType does not map to MAIN_TOP_BAR gets the settings bar.
        val isMainTopBar = topBarType(fromScreen) == TopBarType.MAIN_TOP_BAR
        binding.downloadsNavBar.visibility = if (isMainTopBar) View.VISIBLE else View.GONE
        binding.downloadsSettingsNavBar.visibility = if (isMainTopBar) View.GONE else View.VISIBLE
        // As a tab the screen ends above the bottom navigation bar.
        if (isMainTopBar && mainViewModel.bottomNavItems.contains(BottomNavItems.ITEM_DOWNLOADS)) {
            // Bottom padding equal to the stored bottom navigation height, applied only when
            // downloads is one of the tabs.
            binding.root.setPadding(0, 0, 0, mainViewModel.bottomNavHeight)
        }
    }

    private fun showPage(podcasts: Boolean) {
        showingPodcasts = podcasts
        binding.downloadsVideosBtn.isSelected = !podcasts
        binding.downloadsPodcastsBtn.isSelected = podcasts
        // Each call creates a new page instance, and replace removes the previous one, so a
        // rebuild reloads the list.
        val page: Fragment = if (podcasts) DownloadsPodcastsFragment() else DownloadsVideosFragment()
        // The child fragment manager ties the page to this fragment's lifecycle;
        // setReorderingAllowed lets the manager optimize the replace.
        childFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(R.id.downloads_fragment_container, page)
            .commit()
    }

    override fun populateTexts() {
        binding.downloadsSettingsNavBar.setText(AppController.stringsMap["downloads"])
        binding.downloadsVideosBtn.text = AppController.stringsMap["videos"]
        binding.downloadsPodcastsBtn.text = AppController.stringsMap["podcasts"]
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        @JvmStatic
        fun newInstance(fromScreen: String): DownloadsFragment {
            val fragment = DownloadsFragment()
            fragment.arguments = Bundle().apply { putString("from_screen", fromScreen) }
            return fragment
        }
    }
}
