/*
 * Shows a series' episodes in a bottom sheet, split into tabs of EPISODES_PER_PAGE episodes each.
 * onCreate reads the series id, title and origin flag from the arguments. onViewCreated then
 * builds the pager, attaches the observers, and finally starts loading through
 * SeriesEpisodesViewModel. Selecting a tab asks the view model for that page's episodes. A new
 * total count resizes the tabs and retitles them. An unlock reported by the activity-scoped
 * LockedEpisodeViewModel reloads all pages, and the dismiss flag closes the sheet.
 */
package com.garrilin.ui.fragments.stories.series_tab

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayoutMediator
import com.garrilin.adapter.tab_layout.EpisodesPagerAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentSeriesEpisodesBinding
import com.garrilin.ui.fragments.BaseBottomSheetDialogFragment
import com.garrilin.utils.Logger
import com.garrilin.viewmodels.LockedEpisodeViewModel
import com.garrilin.viewmodels.SeriesEpisodesViewModel

/**
 * Each tab's label is built from this size, so tab 0 is "1-30" and tab 1 is "31-60".
 */
const val EPISODES_PER_PAGE = 30

/**
 * Uses ViewPager2 + TabLayout with SeriesEpisodesViewModel for pagination.
 */
class SeriesEpisodesFragment : BaseBottomSheetDialogFragment() {
    private val logTag = SeriesEpisodesFragment::class.java.simpleName

    private var _binding: FragmentSeriesEpisodesBinding? = null
    /**
     * This throws if it is read while _binding is null, so use it only after onCreateView has run.
     */
    private val binding get() = _binding!!

    /**
     * This model is scoped to this fragment, while lockedEpisodeViewModel is shared through the
     * activity so that unlock events from elsewhere reach this sheet.
     */
    private val seriesEpisodesViewModel: SeriesEpisodesViewModel by viewModels()
    private lateinit var lockedEpisodeViewModel: LockedEpisodeViewModel

    private var seriesId: String? = null
    private var isFromEpisodeView = false

    private var seriesTitle: String? = null

    private lateinit var pagerAdapter: EpisodesPagerAdapter



    companion object {
        /**
         * The Bundle keys here must match the ones read in onCreate.
         */
        fun newInstance(seriesId: String, title: String, isFromEpisodeView: Boolean = false): SeriesEpisodesFragment {
            val fragment = SeriesEpisodesFragment()
            val args = Bundle()
            args.putString("series_id", seriesId)
            args.putString("series_title", title)
            args.putBoolean("is_from_episode_view", isFromEpisodeView)
            fragment.arguments = args
            return fragment
        }

        const val TAG = "SeriesEpisodesFragmentTAG"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            seriesId = it.getString("series_id")
            seriesTitle = it.getString("series_title")
            // If the flag is missing, it defaults to false, the same default as newInstance.
            isFromEpisodeView = it.getBoolean("is_from_episode_view", false)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet view only exists once the dialog is shown, so the behavior is set up in the
        // show listener; the half-expanded state takes effect only with isFitToContents turned
        // off.
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheet = (dialogInterface as BottomSheetDialog)
                .findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                behavior.isFitToContents = false
                behavior.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSeriesEpisodesBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The title is set in onViewCreated from seriesTitle instead of here.
     */
    override fun populateTexts() {
        // Texts are set manually for episodes title
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Shared ViewModel from parent activity
        lockedEpisodeViewModel = ViewModelProvider(requireActivity())[LockedEpisodeViewModel::class.java]

        // Set series title
        if (!seriesTitle.isNullOrEmpty()) {
            binding.seriesTitleTv.text = seriesTitle
        } else {
            // If no title was passed, the localized "episodes" string is used instead.
            binding.seriesTitleTv.text = AppController.stringsMap["episodes"]
        }

        // setupViewPager must run before observeViewModel, because the totalElements observer uses
        // pagerAdapter. initialize comes last so that every observer is attached before loading
        // starts.
        setupViewPager()
        observeViewModel()
        setButtonClickListeners()

        // Start loading
        seriesId?.let { id ->
            seriesEpisodesViewModel.initialize(id)
        }
    }

    private fun setButtonClickListeners() {
        binding.seriesEpisodesCloseBtn.setOnClickListener { dismiss() }
    }

    private fun setupViewPager() {
        // Without a series id, no adapter is created, and onViewCreated also skips initialize.
        val seriesIdStr = seriesId ?: return
        pagerAdapter = EpisodesPagerAdapter(
            childFragmentManager,
            viewLifecycleOwner.lifecycle,
            seriesIdStr,
            isFromEpisodeView
        )
        // The mediator first labels every tab with a full 30-episode range; updateTabTitles later
        // trims the last range to the real total.
        binding.seriesEpisodesVp.adapter = pagerAdapter

        // Attach TabLayout with dynamic tab titles
        TabLayoutMediator(binding.seriesEpisodesTabs, binding.seriesEpisodesVp
        ) { tab, position ->
            tab.text = "${position * EPISODES_PER_PAGE + 1}-${(position + 1) * EPISODES_PER_PAGE}"
        }.attach()

        // Listen for page changes to load data on-demand
        binding.seriesEpisodesVp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The selected tab index is used directly as the page number to load.
                seriesEpisodesViewModel.loadEpisodesForPage(position)
            }
        })
    }

    private fun observeViewModel() {
        // Observe total elements to update tab count
        seriesEpisodesViewModel.totalElements.observe(viewLifecycleOwner) { totalElements ->
            val tabCount = seriesEpisodesViewModel.getNumberOfTabs()
            // The tab count comes from the view model. The titles are rewritten afterwards because
            // the mediator's default labels overshoot on the last tab.
            pagerAdapter.setTabCount(tabCount)
            updateTabTitles(tabCount, totalElements)
        }

        // Observe loading state
        seriesEpisodesViewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            binding.episodesProgressBar.setVisibility(if (isLoading) View.VISIBLE else View.GONE)
        }

        // Observe error
        seriesEpisodesViewModel.error.observe(viewLifecycleOwner) { error ->
            // Errors are currently ignored
        }

        // Observe dismiss flag — dismiss the bottom sheet when requested


        seriesEpisodesViewModel.dismissFragment.observe(viewLifecycleOwner) { shouldDismiss ->
            if (shouldDismiss) {
                dismiss()
            }
        }

        // Observe unlock success — refresh episodes in the bottom sheet
        lockedEpisodeViewModel.unlockSuccess.observe(viewLifecycleOwner) { success ->
            if (success) {
                Logger.log(logTag, "Episode unlocked - refreshing episode list in bottom sheet")
                // The unlock flag comes from the activity-scoped model; on success, every loaded
                // page is fetched again so the locked state shown stays current.
                seriesEpisodesViewModel.refreshAllPages()
            }
        }
    }

    private fun updateTabTitles(tabCount: Int, totalEpisodes: Int) {
        for (i in 0 until tabCount) {
            // getTabAt can return null when the tab does not exist yet, so that tab is skipped.
            val tab = binding.seriesEpisodesTabs.getTabAt(i)
            val start = i * EPISODES_PER_PAGE + 1
            // For example, with 75 episodes and 3 tabs, the labels are "1-30", "31-60" and
            // "61-75".
            val end = minOf((i + 1) * EPISODES_PER_PAGE, totalEpisodes)
            tab?.text = "$start-$end"
        }
    }
}
