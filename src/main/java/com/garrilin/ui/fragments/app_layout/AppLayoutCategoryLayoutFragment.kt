/*
 * Shows one category's content as a grid of landscape images. onCreate restores the category id
 * and layout from saved state or arguments. onViewCreated shows progress, gets a fragment-scoped
 * CategoryLayoutViewModel and the activity-scoped MainViewModel, computes the column count, starts
 * observing contentState and then requests the category's content. When a list arrives, each
 * item's landscape image URL is resized to screen width, progress is hidden and the RecyclerView
 * is set up. Scrolling down asks MainViewModel to blur the tab layout, and returning to the top
 * clears it.
 */
package com.garrilin.ui.fragments.app_layout

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garrilin.adapter.app_layout.CategoryItemsAdapter
import com.garrilin.databinding.FragmentAppLayoutCategoryLayoutBinding
import com.garrilin.models.app_layout.AppLayoutSimplified
import com.garrilin.models.content.ContentSimplified
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.ui.layout.GridSpacingItemDecoration
import com.garrilin.utils.ImageUtil
import com.garrilin.viewmodels.CategoryLayoutViewModel
import com.garrilin.viewmodels.MainViewModel

class AppLayoutCategoryLayoutFragment : BaseFragment() {

    /**
     * When null, no content request is made in onViewCreated, so the progress indicator stays
     * visible.
     */
    private var categoryId :String? = null
    /**
     * Set in onCreateView and nulled in onDestroyView, so the binding getter throws if used
     * outside the view's lifetime.
     */
    private var _binding: FragmentAppLayoutCategoryLayoutBinding? = null
    private val binding: FragmentAppLayoutCategoryLayoutBinding
        get() = _binding!!
    /**
     * Computed in onViewCreated before observers are attached, so setupAdapter always sees the
     * final column count.
     */
    private var gridColumns = 0
    private lateinit var viewModel: CategoryLayoutViewModel
    private lateinit var mainViewModel : MainViewModel
    private var appLayout: AppLayoutSimplified? = null

    override fun populateTexts() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState ?: arguments)?.let {
            categoryId = it.getString(CATEGORY_ID)
            appLayout = it.serializable(AppLayoutCategoryLayoutFragment.APP_LAYOUT, AppLayoutSimplified::class.java)
        }
        // Arguments are cleared once read, so after re-creation categoryId and appLayout are
        // taken from the saved instance state.
        arguments?.clear()

    }

    /**
     * Because the arguments are cleared in onCreate, these keys are the only source for categoryId
     * and appLayout after re-creation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(CATEGORY_ID, categoryId)
        outState.putSerializable(APP_LAYOUT, appLayout)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?
        {
            // Inflate the layout for this fragment
            _binding = FragmentAppLayoutCategoryLayoutBinding.inflate(inflater, container, false)
            return binding.root
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            showProgress()
            viewModel = ViewModelProvider(this).get(CategoryLayoutViewModel::class.java)
            // Scoped to the activity, so the bottom nav values and blur LiveData are shared with
            // the host rather than owned by this fragment.
            mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
            gridColumns = calculateColumnsLayoutGrid()
            // Observation starts before the request below, so the response is handled as soon as
            // contentState changes.
            setViewModelObservers()
            categoryId?.let { viewModel.getContentForCategory(it) }
        }

        private fun setViewModelObservers(){
            // Tied to viewLifecycleOwner, so the callback only runs while the view and binding
            // exist.
            viewModel.contentState.observe(viewLifecycleOwner, Observer {
                val processedList = processList(it)
                hideProgress()
                setupAdapter(processedList)
            });
        }

        /**
         * Changes the items in place and returns the same list. Width is the full screen width
         * from system resources, not the fragment's width. Items whose landscape URL is null or
         * empty keep their current image.
         */
        private fun processList(response: List<ContentSimplified>): List<ContentSimplified>{
            val width = Resources.getSystem().displayMetrics.widthPixels

            for (content in response) {
                val imageUrl = content.findTranslatedImage("landscape")
                if(imageUrl.isNullOrEmpty().not())
                    content.image = ImageUtil.getStandardWidthImageUrl(width, imageUrl)
            }
            return response
        }

        private fun setupAdapter(list: List<ContentSimplified>){
            // Falls back to an empty name when no layout was passed or restored.
            val layoutName = appLayout?.layoutNameForAnalytics ?: ""
            val adapter = CategoryItemsAdapter(list, requireContext(), appLayout, layoutName, mainViewModel.getBottomNavVisible(), mainViewModel.getBottomNavHeight())
            val layoutManager = GridLayoutManager(requireContext(), gridColumns)


            // The column count is passed with a spacing of 10 so the decoration can space cells
            // per column.
            binding.categoryLayoutRv.addItemDecoration(GridSpacingItemDecoration(gridColumns, 10))
            binding.categoryLayoutRv.layoutManager = layoutManager
            binding.categoryLayoutRv.adapter = adapter
            setScrollListener()
        }

        private fun setScrollListener(){
            binding.categoryLayoutRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Kept per listener so that blur is posted once per downward scroll, not on every
                // scroll event.
                var blured = false
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // A positive dy means the list moved toward its end, that is, the user
                    // scrolled down.
                    if(dy > 0 && !blured) {
                        mainViewModel.getBlurTabLayout().postValue(true)
                        blured = true
                    }
                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // canScrollVertically(-1) is false only at the top of the list, so the blur is
                    // cleared and the flag reset for the next downward scroll.
                    if (!binding.categoryLayoutRv.canScrollVertically(-1)) {
                        mainViewModel.getBlurTabLayout().postValue(false)
                        blured = false
                    }
                }
            })

        }

        /**
         * Returns the result of gridColumnsHelper for the landscape image type.
         */
        private fun calculateColumnsLayoutGrid() : Int{
            val imageType = "landscape"
            val gridColumns = gridColumnsHelper(imageType)
            return gridColumns
        }

        private fun showProgress(){
            binding.categoryLayoutProgress.visibility = View.VISIBLE
        }

        private fun hideProgress(){
            binding.categoryLayoutProgress.visibility = View.GONE
        }

        override fun onDestroyView() {
            super.onDestroyView()
            _binding = null
        }

        companion object {
            private const val CATEGORY_ID = "category_id"
            private const val APP_LAYOUT = "app_layout"

            /**
             * Packs both values into arguments, which onCreate reads once and then clears.
             */
            @JvmStatic
            fun newInstance(categoryId: String?, appLayout: AppLayoutSimplified) =
                AppLayoutCategoryLayoutFragment().apply {
                    arguments = Bundle().apply {
                        putString(CATEGORY_ID, categoryId)
                        putSerializable(APP_LAYOUT, appLayout)
                    }
                }

        }
    }
