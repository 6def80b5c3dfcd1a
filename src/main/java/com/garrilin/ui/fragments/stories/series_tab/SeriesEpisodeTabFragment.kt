/*
 * Shows one page of a series' episodes as a five-column grid and turns a tap into playback, unless
 * an earlier paid episode is still unpurchased. The series id, page index and episode-view flag
 * come from the factory's arguments in onCreate and survive recreation through
 * onSaveInstanceState. They decide what the view model loads and which entry of its page map is
 * shown. The episodes view model is shared with the parent fragment and the scroll view model with
 * the activity, so this tab reads pages loaded by other tabs and hands the clicked episode to
 * other screens.
 */
package com.garrilin.ui.fragments.stories.series_tab

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrilin.R
import com.garrilin.adapter.stories.EpisodesAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentEpisodeTabBinding
import com.garrilin.enums.FullScreenStoriesLayoutType
import com.garrilin.interfaces.StoriesInteractor
import com.garrilin.models.stories.StoryResponse
import com.garrilin.service.stories.StoriesManager
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.ui.layout.GridSpacingItemDecoration
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.viewmodels.SeriesEpisodesViewModel
import com.garrilin.viewmodels.SeriesScrollViewModel

class SeriesEpisodeTabFragment : BaseFragment() {
    private val TAG = SeriesEpisodeTabFragment::class.java.simpleName
    
    private var _binding: FragmentEpisodeTabBinding? = null
    private val binding get() = _binding!!
    
    /**
     * Scoped to the parent fragment, so every tab under that parent shares one episodesData map
     * keyed by page index. The order check below relies on this to see episodes from other pages.
     */
    private val viewModel: SeriesEpisodesViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private lateinit var adapter: EpisodesAdapter
    private var seriesId: String = ""
    /**
     * Key into the view model's page map; it stays 0 when no value was passed.
     */
    private var pageIndex: Int = 0
    /**
     * Chooses between the two playback paths in handleEpisodeClick.
     */
    private var isFromEpisodeView: Boolean = false
    private lateinit var seriesScrollViewModel: SeriesScrollViewModel
    private lateinit var storiesManager: StoriesManager
    private lateinit var interactor: StoriesInteractor

    override fun populateTexts() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState ?: arguments)?.let {
            seriesId = it.getString(ARG_SERIES_ID) ?: ""
            pageIndex = it.getInt(ARG_PAGE_INDEX, 0)
            isFromEpisodeView = it.getBoolean(ARG_IS_FROM_EPISODE_VIEW, false)
        }
        // The arguments are cleared once read, so the fields above are kept in the saved
        // instance state after this point.
        arguments?.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(ARG_SERIES_ID, seriesId)
        outState.putInt(ARG_PAGE_INDEX, pageIndex)
        outState.putBoolean(ARG_IS_FROM_EPISODE_VIEW, isFromEpisodeView)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding getter throws if it is used while _binding is null.
        _binding = FragmentEpisodeTabBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        storiesManager = StoriesManager.getInstance()
        seriesScrollViewModel = ViewModelProvider(requireActivity()).get(SeriesScrollViewModel::class.java)

        setupRecyclerView()
        observeViewModel()
        // The observer is attached before the load is requested, and it picks out only this tab's
        // page.
        viewModel.loadEpisodesForPage(pageIndex)
    }

    /**
     * Set up the RecyclerView with grid layout, spacing, and adapter
     */
    private fun setupRecyclerView() {
        adapter = EpisodesAdapter { episode ->
            handleEpisodeClick(episode)
        }

        val spacing = resources.getDimensionPixelSize(R.dimen.grid_spacing)
        binding.episodesRecyclerView.apply {
            // Five columns, which must match the span count given to the spacing decoration, or
            // the gaps are computed for the wrong number of columns.
            layoutManager = GridLayoutManager(requireContext(), 5, RecyclerView.VERTICAL, false)
            addItemDecoration(GridSpacingItemDecoration(5, spacing))
            adapter = this@SeriesEpisodeTabFragment.adapter
        }
    }

    /**
     * Observe ViewModel's episodesData and update the adapter when data changes
     */
    private fun observeViewModel() {
        // Tied to the view lifecycle, so updates stop once the view is destroyed. If the map has
        // no entry for this page, the grid is left unchanged.
        viewModel.episodesData.observe(viewLifecycleOwner) { pagedEpisodes ->
            pagedEpisodes[pageIndex]?.let { episodes ->
                adapter.submitList(episodes)
                // Posted to a later pass of the main queue, so the grid is measured again after
                // the list change.
                binding.episodesRecyclerView.post {
                    binding.episodesRecyclerView.requestLayout()
                }
            }
        }
    }

    /**
     * Returns Pair(true, null) if selection is allowed.
     * Returns Pair(false, nextUnpurchasedOrder) if blocked.
     */
    private fun canSelectEpisode(targetEpisode: StoryResponse): Pair<Boolean, Int?> {
        // An episode without an order is allowed here, although handleEpisodeClick already rejects
        // a null order before calling this.
        val targetOrder = targetEpisode.order ?: return Pair(true, null)

        // Flattens every loaded page, so only episodes already in the map are checked. Null orders
        // sort as 0.
        val allEpisodes = (viewModel.episodesData.value ?: emptyMap()).values.flatten().sortedBy { it.order ?: 0 }
        val purchasedReels = PreferencesManager.getAvailableFeatures()?.purchasedReels ?: emptyList()

        // Check all episodes ordered before targetOrder
        allEpisodes.takeWhile {
            // Because the list is sorted, takeWhile yields exactly the earlier episodes. For
            // example, orders 1, 2, 3, 4 with a target of 3 give episodes 1 and 2.
            val episodeOrder = it.order ?: 0
            episodeOrder < targetOrder
        }.forEach { episode ->
            val episodeOrder = episode.order ?: 0

            // If paid, android product id is not null or empty
            val isPaid = !episode.androidProductId.isNullOrEmpty()

            // The first earlier episode that is paid but missing from purchasedReels blocks the
            // tap. If episode 2 is locked, tapping 4 returns (false, 2) even when 3 is also
            // locked.
            if (isPaid && episode.id !in purchasedReels) {
                // Blocked: cannot select targetOrder
                Logger.log(TAG, "Selection blocked - Episode $episodeOrder is locked before target $targetOrder")
                return Pair(false, episodeOrder)
            }
        }

        // If none of the episodes before the target are paid and unpurchased, allow selection
        Logger.log(TAG, "Selection allowed - no locked episodes before $targetOrder")
        return Pair(true, null)
    }

    private fun showPurchaseOrderDialog(nextEpisodeOrder: Int) {
        // When the "purchase_in_order" string exists, the order is passed as text to its format
        // placeholder; otherwise the built-in English text is used.
        val message = AppController.stringsMap["purchase_in_order"]?.format(nextEpisodeOrder.toString()) ?: "Please purchase episodes in order. You need to unlock Episode $nextEpisodeOrder first."
        
        showCustomDialog(
            title = AppController.stringsMap["episode"] ?: "Episode" ,
            message = message,
            firstButtonText = AppController.stringsMap["ok"] ?: "OK",
            cancelable = true
        )
        Logger.log(TAG, "Showed purchase order dialog for episode $nextEpisodeOrder")
    }


    /**
     * Handle episode click, playback and call the required actions
     */
    private fun handleEpisodeClick(episode: StoryResponse) {
        Logger.log(TAG, "Episode order ${episode.order}")

        if (episode.order == null) {
            Logger.log(TAG, "Episode order is null, cannot proceed.")
            return
        }

        // Validate selection
        val (isAllowed, nextEpisodeOrder) = canSelectEpisode(episode)
        // Every blocked result carries an order, so this branch shows the dialog for every block.
        if (!isAllowed && nextEpisodeOrder != null) {
            showPurchaseOrderDialog(nextEpisodeOrder)
            return
        }

        // Proceed with playback
        if (isFromEpisodeView) {
            // From the episode view, the shared adapter data is cleared before the clicked story
            // is set. Otherwise the activity's interactor opens the full-screen series layout.
            seriesScrollViewModel.clearAdapterData()
            seriesScrollViewModel.setClickedStory(episode)
        } else {
            seriesScrollViewModel.setClickedStory(episode)
            interactor.onItemClick(
                FullScreenStoriesLayoutType.SERIES,
                seriesId,
                ""
            )
        }

        // Both page fetches start one second after the tap, with the clicked order and
        // isInitialPage set to true. The lambdas read episode.order again when they run; it was
        // checked for null at the top.
        Handler(Looper.getMainLooper()).postDelayed({
            storiesManager.getSeriesStoriesPreviousPage(
                seriesId = seriesId,
                episodeOrder = episode.order!!,
                isInitialPage = true
            )
        }, 1000)

        Handler(Looper.getMainLooper()).postDelayed({
            storiesManager.getSeriesStoriesNextPage(
                seriesId = seriesId,
                episodeOrder = episode.order!!,
                isInitialPage = true
            )
        }, 1000)

        // Called right after the fetches are scheduled, before they run.
        viewModel.dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException if the host does not implement StoriesInteractor. It
        // must happen before any click, because the click handler uses interactor.
        interactor = context as StoriesInteractor
    }

    companion object {
        private const val ARG_SERIES_ID = "series_id"
        private const val ARG_PAGE_INDEX = "page_index"
        private const val ARG_IS_FROM_EPISODE_VIEW = "is_from_episode_view"

        /**
         * Create a new instance of SeriesEpisodeTabFragment with the given series ID and page index
         */
        fun newInstance(
            seriesId: String,
            pageIndex: Int,
            isFromEpisodeView: Boolean = false
        ): SeriesEpisodeTabFragment {
            // These arguments are read once in onCreate and then cleared there.
            return SeriesEpisodeTabFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_SERIES_ID, seriesId)
                    putInt(ARG_PAGE_INDEX, pageIndex)
                    putBoolean(ARG_IS_FROM_EPISODE_VIEW, isFromEpisodeView)
                }
            }
        }
    }
}
