/*
 * Shows a paged grid of stories for one category, whose id and title arrive through newInstance
 * arguments and are kept across recreation in the saved state. Page 0 is requested in
 * onViewCreated, and the scroll listener asks for later pages when the list reaches its bottom.
 * The observer on storiesByCategoryResults either appends the stories, shows an empty-category
 * message for page 0, or marks the last page. A tap maps the item position to page info, asks
 * StoriesManager for that page, stores the clicked story in the activity-scoped view model and
 * opens CategoriesStoriesScrollFragment on top. The fragment-scoped StoriesViewModel holds this
 * list's results, while the activity-scoped one carries layout heights and the clicked story.
 */
package com.garrilin.ui.fragments.stories.categories_tab

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.adapter.stories.StoriesResultsAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentCategoriesStoriesDisplayBinding
import com.garrilin.models.stories.StoriesResponseListInfo
import com.garrilin.models.stories.StoryResponse
import com.garrilin.service.stories.StoriesManager
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.ui.layout.GridSpacingItemDecoration
import com.garrilin.utils.Logger
import com.garrilin.utils.StoriesUtil
import com.garrilin.viewmodels.MainViewModel
import com.garrilin.viewmodels.StoriesViewModel

class CategoriesStoriesDisplayFragment : BaseFragment() {

    private val TAG = "CategoriesStoriesDisplayFragment"

    private var _binding: FragmentCategoriesStoriesDisplayBinding? = null
    private val binding get() = _binding!!

    companion object {

        /**
         * Writes the same keys that onCreate and onSaveInstanceState use, so all three must stay
         * in step.
         */
        @JvmStatic
        fun newInstance(categoryId : String, title : String?): CategoriesStoriesDisplayFragment =
            CategoriesStoriesDisplayFragment().apply {
                arguments = Bundle().apply {
                    putString("category_id", categoryId)
                    putString("title", title)
                }
            }
    }

    private lateinit var storiesViewModel : StoriesViewModel
    private lateinit var globalStoriesViewModel: StoriesViewModel
    private lateinit var mainViewModel : MainViewModel

    private lateinit var storiesManager: StoriesManager

    private var adapter : StoriesResultsAdapter? = null

    /**
     * Next page for the scroll listener; page 0 is requested from onViewCreated, so scroll loads
     * go 1, 2, 3 and so on.
     */
    private var page : Int = 1
    private var reachedLastPage = false
    private var isLoadingPage = false

    private var categoryId: String? = null
    private var title: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState ?: arguments)?.let {
            categoryId = it.getString("category_id")
            // Bundle.getString with a default also returns "" when the stored title is null, so
            // title is null-safe here.
            title = it.getString("title", "")
        }
        // Arguments are cleared once read, so categoryId and title live in fields and the saved
        // state; a recreated fragment reads its category from the saved state, not its arguments.
        arguments?.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCategoriesStoriesDisplayBinding.inflate(inflater, container, false)
        val root: View = binding.root
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pads only the navigation view by the system bar top inset and returns the insets
        // unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(binding.storiesByCatWrapper) { v, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.storiesByCatNavigationView.updatePadding(top = systemBarsInsets.top)
            insets
        }

        // Owned by this fragment, so the loaded pages belong to this category screen alone.
        storiesViewModel = ViewModelProvider(this).get(StoriesViewModel::class.java)
        // Taken from the activity so values set elsewhere, such as bar heights, are visible here
        // and the clicked story reaches the scroll fragment.
        globalStoriesViewModel = ViewModelProvider(requireActivity()).get(StoriesViewModel::class.java)
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        storiesManager = StoriesManager.getInstance()

        setupScreenUi()
        setScrollListener()
        setViewModelObservers()

        setBackground(binding.storiesByCatWrapper, requireContext())

        if (!categoryId.isNullOrEmpty()) {

            categoryId?.let { storiesViewModel.getStoriesByCategory(it, 0) }
        }
    }

    private fun setupScreenUi() {
        val tabLayoutHeight = globalStoriesViewModel.tabLayoutHeightValue
        val topBarHeight = globalStoriesViewModel.topBarHeightValue

        // Top padding is the sum of both bar heights, for example 48 + 56 gives 104 px, so the
        // grid starts below them.
        binding.storiesByCatWrapper.setPadding(0, tabLayoutHeight + topBarHeight,0, 0)
    }

    private fun setScrollListener() {
        binding.storiesByCatRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Fires on every scroll-state change while the list cannot scroll further down; the
                // next page is requested only once the previous one has arrived, until
                // reachedLastPage is set.
                if (!recyclerView.canScrollVertically(1)) {
                    if (!categoryId.isNullOrEmpty() && !reachedLastPage && !isLoadingPage) {
                        categoryId?.let {
                            isLoadingPage = true
                            // Sends the current value, then increments it: with page at 1, page 1
                            // is requested and page becomes 2.
                            storiesViewModel.getStoriesByCategory(it, page++)
                        }
                    }
                }
            }
        })
    }

    private fun setViewModelObservers() {
        storiesViewModel.storiesByCategoryResults.observe(viewLifecycleOwner, Observer {
            // Cleared on every result, so a response of any kind lets the scroll listener request
            // again.
            isLoadingPage = false
            if (it.stories?.isNotEmpty() == true) {
                addContent(it)
            } else if(it.page == 0) {
                binding.noStoriesByCategory.text = AppController.getStringsMap()["no_stories_for_category"]
                binding.noStoriesByCategory.visibility = View.VISIBLE
            }
            else{
                reachedLastPage = true
            }
        })
    }

    private fun addContent(res : StoriesResponseListInfo) {
        if (res.stories.isNullOrEmpty()) return
        // The adapter and grid are built once from the first non-empty page; later pages are
        // appended to it.
        if (adapter == null) {
            setupAdapter(res.stories)
        } else {
            addNewItemsAtTheEnd(res.stories)
        }
    }

    private fun setupAdapter(list: List<StoryResponse>) {
        adapter = StoriesResultsAdapter(list,
            glide = Glide.with(this),
            storyOnClick = { storyResponse: StoryResponse, position: Int ->
               storyOnClick(storyResponse, position)
            })
        // One span count feeds both the layout manager and the spacing decoration, so the gaps
        // match the columns.
        val spanCount = gridColumnsHelper("portrait")
        val spacing = resources.getDimensionPixelSize(R.dimen.grid_spacing)
        binding.storiesByCatRv.layoutManager = GridLayoutManager(requireContext(), spanCount, GridLayoutManager.VERTICAL, false)
        binding.storiesByCatRv.addItemDecoration(GridSpacingItemDecoration(spanCount, spacing))
        binding.storiesByCatRv.adapter = adapter
    }

    private fun addNewItemsAtTheEnd(list: MutableList<StoryResponse>) {
        var oldSize = adapter?.itemCount
        adapter?.addNewStories(list)
        // With 20 items before the append, this scrolls to position 21.
        oldSize?.let { binding.storiesByCatRv.scrollToPosition(it + 1) }
    }

    private fun storyOnClick(storyResponse: StoryResponse, position: Int) {
        val pageInfo = StoriesUtil.findPageInfo(position)
        Logger.log(TAG, "page info: position: " + position + ", pageinfo: " + pageInfo)

        pageInfo?.let {
            // PageInfo numbers pages from one here, so page 3 is passed on as 2.
            getCategoriesStories(it.pageNumber - 1, it.positionInPage, storyResponse)
        }
    }

    private fun getCategoriesStories(pageNumber: Int, positionInPage: Int, storyResponse: StoryResponse) {
        if(categoryId.isNullOrEmpty()) return

        val list = ArrayList<String>()
        // The guard above ensures categoryId is non-empty here, so the fallback is never used.
        list.add(categoryId ?: "")
        storiesManager.getCategoriesStoriesPage(pageNumber, list)
        globalStoriesViewModel.clickedStoryFromCategories = storyResponse
        switchFragments()
        // A tap on the first item of any page after the first also loads the previous page 2000 ms
        // later.
        if (pageNumber > 0 && positionInPage == 0) {
            Handler(Looper.getMainLooper()).postDelayed({
                storiesManager.getCategoriesStoriesPreviousPage(list)
            }, 2000)
        }
        // A tap on position 4 within its page also loads the next page 2000 ms later.
        if (positionInPage == 4) {
            Handler(Looper.getMainLooper()).postDelayed({
                storiesManager.getCategoriesStoriesNextPage(list)
            }, 2000)
        }
    }

    private fun switchFragments() {
        requireActivity().supportFragmentManager.beginTransaction().apply {
            setReorderingAllowed(true)
            // Added rather than replaced on the activity manager, so this grid stays underneath,
            // and the back-stack entry returns to it on back.
            add(R.id.categories_base_fragment_container, CategoriesStoriesScrollFragment(), "stories_categories_scroll_fragment_tag")
            addToBackStack("")
            commit()
        }
    }

    override fun populateTexts() {
        binding.storiesByCatNavigationView.setText(title)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back first in onCreate, since the arguments are cleared after the first read.
        outState.putString("category_id", categoryId)
        outState.putString("title", title)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

}
