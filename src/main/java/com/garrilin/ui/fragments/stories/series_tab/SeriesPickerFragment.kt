/*
 * Shows series as a paging grid and opens a series' episode sheet when one is tapped.
 * onViewCreated reads the padding flag, takes the activity-scoped main and stories view models,
 * and sets the list padding. It then builds the adapter and grid, and collects the paging flow
 * into the adapter while the view lives. While scrolling, the list tells the stories view model
 * whether it has left its top. A tap caches the product id when the series has one, then opens the
 * episode sheet.
 */
package com.garrilin.ui.fragments.stories.series_tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrilin.R
import com.garrilin.adapter.stories.VerticalSeriesAdapter
import com.garrilin.databinding.FragmentSeriesPickerBinding
import com.garrilin.models.stories.Series
import com.garrilin.service.stories.StoriesManager
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.ui.layout.GridSpacingItemDecoration
import com.garrilin.utils.DeviceUtil
import com.garrilin.utils.Logger
import com.garrilin.viewmodels.MainViewModel
import com.garrilin.viewmodels.StoriesViewModel
import com.garrilin.viewmodels.VerticalSeriesViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SeriesPickerFragment : BaseFragment() {

    private var _binding: FragmentSeriesPickerBinding? = null
    /**
     * Valid only after onCreateView has run; reading it while _binding is null throws.
     */
    private val binding get() = _binding!!

    private lateinit var viewModel: VerticalSeriesViewModel
    private lateinit var storiesViewModel: StoriesViewModel
    private lateinit var mainViewModel: MainViewModel
    lateinit var adapter: VerticalSeriesAdapter
    val TAG = SeriesPickerFragment::class.java.simpleName
    /**
     * Set from the arguments in onViewCreated; true means the top inset follows the stories view
     * model's padding heights.
     */
    private var shouldApplyPadding : Boolean = true

    companion object {
        private const val ARG_APPLY_PADDING = "apply_padding"

        /**
         * The flag goes into the arguments bundle, which is restored when the system recreates the
         * fragment, so it is not lost.
         */
        fun newInstance(applyPadding: Boolean = true): SeriesPickerFragment {
            val fragment = SeriesPickerFragment()
            val args = Bundle()
            args.putBoolean(ARG_APPLY_PADDING, applyPadding)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSeriesPickerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Get the padding argument
        shouldApplyPadding = arguments?.getBoolean(ARG_APPLY_PADDING, true) ?: true

        // Initialize ViewModels
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        // Both come from the activity's ViewModelProvider, so any fragment of the same activity
        // that asks for them gets the same instances.
        storiesViewModel = ViewModelProvider(requireActivity())[StoriesViewModel::class.java]

        val gridSpacing = resources.getDimensionPixelSize(R.dimen.grid_spacing)

        // With a grid_spacing of 8 px, for example, columns are 12 px apart and the list gets 16
        // px of padding.
        val horizontalSpacing = (gridSpacing * 1.5).toInt()
        val padding = gridSpacing * 2

        if(shouldApplyPadding)
        {
            // Nothing is applied until both heights are non-null; each later emission replaces the
            // padding, adding the status bar height, e.g. 100 + 40 + 24 gives a top padding of 164
            // px.
            storiesViewModel.paddingHeight.observe(viewLifecycleOwner) { (topPadding, additionalTopPadding) ->
                val statusHeight = DeviceUtil.getStatusBarHeight(requireContext())
                Logger.log(TAG, "Observed padding heights: top=$topPadding, additionalTop=$additionalTopPadding")
                // Apply padding dynamically
                if (topPadding != null && additionalTopPadding != null) {
                    Logger.log(TAG, "Applying dynamic padding to RecyclerView")
                    binding.verticalSeriesRv.setPadding(
                        padding,
                        topPadding + additionalTopPadding + statusHeight,
                        padding,
                        padding
                    )
                }
            }
        }
        else
        {
            // Just default padding
            binding.verticalSeriesRv.setPadding(
                padding,
                padding,
                padding,
                padding
            )
        }

        // Lets items scroll through the padded area instead of being cut off at its edge.
        binding.verticalSeriesRv.clipToPadding = false // Important for padding to work correctly


        // Initialize ViewModel
        viewModel = ViewModelProvider(this)[VerticalSeriesViewModel::class.java]

        // Setup adapter
        adapter = VerticalSeriesAdapter(requireContext(),  mainViewModel.bottomNavHeight, isBottomNavVisible = shouldApplyPadding) { series ->
            Logger.log(TAG, "Series clicked: $series")
            openSeriesDetails(series)
        }

        // Setup grid layout
        // Create grid with correct columns
        val columnCount = gridColumnsHelper("portrait")
        // The same column count feeds the layout manager and the spacing decoration so the gaps
        // match the columns.
        binding.verticalSeriesRv.apply {
            layoutManager = GridLayoutManager(requireContext(), columnCount, GridLayoutManager.VERTICAL, false)
            addItemDecoration(GridSpacingItemDecoration(columnCount, horizontalSpacing))
            adapter = this@SeriesPickerFragment.adapter
        }

        // Add load state listener
        adapter.addLoadStateListener { loadState ->
            val isEndReached = loadState.append.endOfPaginationReached
            // Acts only when the end-of-pagination state changes, so repeated load state updates
            // do not rebind anything.
            if (adapter.isEndOfPaginationReached != isEndReached) {
                adapter.isEndOfPaginationReached = isEndReached
                if (isEndReached && adapter.itemCount > 0) {
                    // Rebinds just the last item so it reflects the new isEndOfPaginationReached
                    // value; an empty list has no last position and is skipped.
                    adapter.notifyItemChanged(adapter.itemCount - 1)
                }
            }
        }

        binding.verticalSeriesRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // True whenever the list is scrolled away from its top, false at the top;
                // postValue delivers it to observers on the main thread later, not at once.
                val isBlack = recyclerView.canScrollVertically(-1) // top not reached
                storiesViewModel.blurTabLayout.postValue(isBlack)
            }
        })

        // Use a lifecycleScope coroutine to collect the flow
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels an unfinished submitData when newer PagingData arrives, and
            // the view lifecycle scope stops collecting when the view is destroyed.
            viewModel.seriesFlow.collectLatest { pagingData ->
                Logger.log(TAG, "Submitting data to adapter")
                adapter.submitData(pagingData)
            }
        }
    }

    private fun openSeriesDetails(series: Series) {
        val androidProductId = series.androidProductId

        // Series without a product id open the sheet without caching anything.
        if (androidProductId != null) {
            val name = series.getName()
            StoriesManager.getInstance().cacheSeriesProductId(series.id, androidProductId, name)
            Logger.log(TAG, "Cached series: ${series.id} -> productId=$androidProductId, name=$name")
        }
        // Open series details UI
        val fragment = SeriesEpisodesFragment.newInstance(series.id, series.getName())
        // Shown on the activity's fragment manager, not this fragment's child manager.
        fragment.show(requireActivity().supportFragmentManager, "SeriesEpisodesFragmentTAG")
    }

    override fun populateTexts() {

    }

}
