/*
 * Shows one profile's stories in a paged grid and hands a tapped story to the screen that opened
 * it. onViewCreated requests page 0 from a fragment-scoped StoriesViewModel. A single storiesById
 * observer builds the adapter from the first reply and appends each later page, which the scroll
 * listener requests when the list reaches its end. A tap maps the grid position to a page and slot
 * via StoriesUtil and loads that page through StoriesManager. It then either posts the story to
 * MainViewModel or stores it on the activity-scoped StoriesViewModel and goes back.
 */
package com.garrilin.ui.fragments.stories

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
import com.garrilin.data.ResellerProvider
import com.garrilin.databinding.FragmentMyStoriesBinding
import com.garrilin.enums.StoriesLayoutType
import com.garrilin.enums.StoryStatus
import com.garrilin.models.stories.StoryResponse
import com.garrilin.service.stories.StoriesManager
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.ui.layout.GridSpacingItemDecoration
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.StoriesUtil
import com.garrilin.utils.UserUtil
import com.garrilin.viewmodels.MainViewModel
import com.garrilin.viewmodels.StoriesViewModel

class UserStoriesFragment : BaseFragment() {

    // This property is only valid between onCreateView and
    // onDestroyView.
    private var _binding: FragmentMyStoriesBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView, because it
     * unwraps _binding with !!.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to this fragment, so its storiesById stream carries only this grid's pages.
     */
    private lateinit var storiesViewModel: StoriesViewModel
    /**
     * Same class as storiesViewModel but scoped to the activity, so the values set here are seen
     * by the stories screen this fragment returns to.
     */
    private lateinit var globalStoriesViewModel: StoriesViewModel
    private lateinit var mainViewModel: MainViewModel
    private lateinit var storiesManager: StoriesManager
    private var storiesResultsAdapter: StoriesResultsAdapter? = null
    private var profileId: String? = null
    /**
     * Stays empty until onViewCreated, so isMyStories is false for any non-empty profileId before
     * that.
     */
    private var currentUserId = ""
    private var profileName: String? = null
    private var fromScreen: String? = null
    private val TAG = "UserStoriesFragment"

    /**
     * Next page the scroll listener asks for; page 0 is requested directly in onViewCreated, so
     * the first scroll request is page 1.
     */
    private var page = 1
    /**
     * Total count reported by the first reply; paging stops once elementsReceived reaches it. For
     * example, with 30 total and pages of 12, replies bring it to 12, 24 and 30, and then no
     * further request is sent.
     */
    private var totalElements = 0
    private var elementsReceived = 0
    /**
     * Set when a scroll request is sent and cleared by the next observed reply, null included, so
     * a second end-of-list scroll cannot send a duplicate request meanwhile.
     */
    private var isLoadingPage = false

    companion object {
        @JvmStatic
        fun newInstance(id: String, name: String, fromScreen: String): UserStoriesFragment {
            val fragment = UserStoriesFragment()
            val args = Bundle()
            args.putString("profile_id", id)
            args.putString("profile_name", name)
            args.putString("from_screen", fromScreen)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState ?: arguments)?.let {
            profileId = it.getString("profile_id")
            profileName = it.getString("profile_name")
            fromScreen = it.getString("from_screen")
        }
        // After this the arguments are empty, so the three values live in these fields and in the
        // saved instance state.
        arguments?.clear()
    }

    /**
     * Restores the three values onCreate cleared from the arguments, so a recreated fragment still
     * knows its profile and source screen.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("profile_id", profileId)
        outState.putString("profile_name", profileName)
        outState.putString("from_screen", fromScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMyStoriesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun populateTexts() {}
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pushes the title below the system bars by padding it with the top inset.
        ViewCompat.setOnApplyWindowInsetsListener(binding.myStoriesRoot) { _, insets ->
            val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.myStoriesLl1.updatePadding(
                top = statusBarInsets.top
            )
            insets
        }
        storiesViewModel =
            ViewModelProvider(this).get(StoriesViewModel::class.java)
        globalStoriesViewModel =
            ViewModelProvider(this.requireActivity()).get(StoriesViewModel::class.java)
        mainViewModel = ViewModelProvider(this.requireActivity()).get(MainViewModel::class.java)
        storiesManager = StoriesManager.getInstance()
        currentUserId = UserUtil.getUserProfileId()
        setTitle()
        setupScreenUi()
        // The progress bar is hidden only by the first observed reply, in setupAdapter or in the
        // empty or error branch.
        mainViewModel.showProgressBar(true)
        // The observer is registered before the first request so that its reply is not missed.
        setupViewModel()
        // With no profile id nothing is requested, so the progress bar shown above stays on.
        if(!profileId.isNullOrEmpty()) {
            getStoriesList(0)
        }
        setScrollListener()
    }

    private fun setupScreenUi() {
        // When opened from the stories screen, the top padding is the sum of that screen's tab and
        // top bar heights kept in the shared view model.
        if (fromScreen == "from_screen_stories") {
            val categoryTabHeight = globalStoriesViewModel.tabLayoutHeightValue
            val logoTextViewHeight = globalStoriesViewModel.topBarHeightValue
            binding.myStoriesRoot.setPadding(
                0, categoryTabHeight + logoTextViewHeight, 0, 0
            )
        }
        // Inside the main layout the title is hidden, and the content is padded by the tab and top
        // bar heights plus 50 px at the top and by the bottom navigation height at the bottom.
        if(fromScreen == "from_screen_main_app_lay") {
            binding.myStoriesLl1.visibility=View.GONE
            binding.myStoriesRoot.setPadding(
                0,
                mainViewModel.getTabLayHeight() + mainViewModel.getTopBarHeight() + 50,
                0,
                mainViewModel.bottomNavHeight
            )
        }
        setBackground(binding.myStoriesRoot, requireContext())
    }

    private fun setScrollListener() {
        binding.myStoriesRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false once the last row is fully shown.
                val scrolledToEnd = !recyclerView.canScrollVertically(1)
                // Loads more only when the list cannot scroll further down, the server reported
                // more items than received so far and no page is still awaited.
                if (scrolledToEnd && elementsReceived < totalElements && !isLoadingPage) {
                    if(!profileId.isNullOrEmpty()) {
                        Logger.log(TAG, "onScrollStateChanged")
                        isLoadingPage = true
                        // Post-increment sends the current page number and moves the field to the
                        // next one.
                        getStoriesList(page++)
                    }
                }
            }
        })
    }

    /**
     * The parameter shadows the page field; both the initial and the scroll requests ask for 12
     * items per page.
     */
    private fun getStoriesList(page: Int) {
        // Own stories request four statuses, so unpublished ones also appear; for another profile
        // the status filter is null.
        if (isMyStories()) {
            val statuses = mutableListOf<StoryStatus>()
            statuses.add(StoryStatus.PUBLISHED)
            statuses.add(StoryStatus.PENDING)
            statuses.add(StoryStatus.PENDING_REVIEW)
            statuses.add(StoryStatus.UNLISTED)
            storiesViewModel.getStoriesById(profileId!!, page, 12, statuses)
        } else {
            storiesViewModel.getStoriesById(profileId!!, page, 12, null)
        }
    }

    private fun setupViewModel() {
        // Read before observing, because LiveData hands its current value to a new observer
        // straight away.
        val cachedResponse = storiesViewModel.storiesById.value
        storiesViewModel.storiesById.observe(viewLifecycleOwner, Observer {
            // A response kept from an earlier view is not a reply to this view's requests.
            if (cachedResponse != null && it === cachedResponse) return@Observer
            isLoadingPage = false

            // A null adapter means this reply is the first one for the current view, so it decides
            // between grid, empty screen and error dialog.
            if (storiesResultsAdapter == null) {
                when (it) {
                    null -> {
                        mainViewModel.showProgressBar(false)
                        showServerErrorDialog()
                    }
                    else -> {
                        if (it.content.isNotEmpty()) {
                            // Only the first reply sets the total; later replies only add to
                            // elementsReceived.
                            totalElements = it.totalElements
                            elementsReceived = it.numberOfElements
                            setupAdapter(it.content)
                            Logger.log(TAG, "prepareStories")
                        } else {
                            mainViewModel.showProgressBar(false)
                            // The empty screen shows only for the user's own stories; for another
                            // profile the grid is simply left without an adapter.
                            setupEmptyScreen()
                            Logger.log(TAG, "setupEmptyScreen")
                        }
                    }
                }
            } else {
                when (it) {
                    // A null reply after the first page only clears isLoadingPage.
                    null -> {}
                    else -> {
                        if (it.content.isNotEmpty()) {
                            elementsReceived += it.numberOfElements
                            val lastItemPosition =
                                storiesResultsAdapter!!.itemCount
                            storiesResultsAdapter!!.addNewStories(
                                it.content
                            )
                            // lastItemPosition is the old item count, so this scrolls just past
                            // the first newly added story; with 12 old items it targets position
                            // 13.
                            binding.myStoriesRv.scrollToPosition(lastItemPosition + 1)
                            Logger.log(TAG, "prepareNewStories")
                        }
                    }
                }
            }
        })
    }

    private fun setupEmptyScreen() {
        if (isMyStories()) {
            binding.myStoriesRv.visibility = View.GONE
            // Texts come from AppController.stringsMap, so a missing key leaves the view with null
            // text.
            binding.myStoriesNoItemsTv1.text = AppController.stringsMap["my_shorts_empty_1"]
            binding.myStoriesNoItemsTv2.text = AppController.stringsMap["my_shorts_empty_2"]
            if (ResellerProvider.showBgImageForEmptyList()) {
                // Spanish uses a single localized image; any other language gets a background
                // image plus the English image in the second image view.
                if (PreferencesManager.getSelectedLanguage() == "es") {
                    binding.myStoriesNoItemsIv.setImageResource(R.drawable.empty_screen_my_stories_es)
                    binding.myStoriesNoItemsIv.visibility = View.VISIBLE
                } else {
                    binding.myStoriesNoItemsIv.setImageResource(R.drawable.background_empty)
                    binding.myStoriesNoItemsIv2.setImageResource(R.drawable.empty_screen_my_stories_en)
                    binding.myStoriesNoItemsIv.visibility = View.VISIBLE
                }
            } else {
                binding.myStoriesNoItemsIv.visibility = View.GONE
            }
            binding.myStoriesNoItems.visibility = View.VISIBLE
        }
    }

    private fun setupAdapter(content: List<StoryResponse>) {
        Logger.log(TAG, "setupAdapter")
        mainViewModel.showProgressBar(false)
        // Runs only when the first non-empty reply arrives for a view, so each binding gets one
        // layout manager and one spacing decoration.
        val spanCount = gridColumnsHelper("portrait")
        val spacing = resources.getDimensionPixelSize(com.garrilin.R.dimen.grid_spacing)
        binding.myStoriesRv.layoutManager = GridLayoutManager(requireContext(), spanCount, GridLayoutManager.VERTICAL, false)
        binding.myStoriesRv.addItemDecoration(GridSpacingItemDecoration(spanCount, spacing))
        storiesResultsAdapter = StoriesResultsAdapter(
            content,
            Glide.with(
                this
            )
        ) { item, position ->
            storyOnClick(item, position)
        }
        binding.myStoriesRv.adapter = storiesResultsAdapter
    }

    private fun storyOnClick(item: StoryResponse, position: Int) {
        // The adjusted index is what StoriesUtil.findPageInfo turns into a page and a slot; a null
        // result makes the tap do nothing.
        val index = adjustIndexForCurrentUser(item, position)
        StoriesUtil.findPageInfo(index)?.let { info ->
            val pageNumberZeroBased = info.pageNumber - 1
            val positionInPage = info.positionInPage
            logPageAndPosition(index, pageNumberZeroBased, positionInPage)
            if (pageNumberZeroBased >= 0) {
                if(!profileId.isNullOrEmpty()) {
                    getUserStoriesPage(pageNumberZeroBased)
                    openStories(item, pageNumberZeroBased)
                }
            }
            // Both neighbour checks run even when the page is negative or the story was not
            // opened.
            handlePreviousPageRequest(profileId, pageNumberZeroBased, positionInPage)
            handleNextPageRequest(profileId, pageNumberZeroBased, positionInPage)
        }
    }

    /**
     * For own stories the grid also holds unpublished items, so the index is counted among
     * PUBLISHED items only. For example, with [published A, pending B, published C], tapping C at
     * position 2 gives 1, and tapping B gives -1 because indexOf does not find it. The position is
     * used unchanged only when there is no adapter or no addedStories list.
     */
    private fun adjustIndexForCurrentUser(item: StoryResponse, position: Int): Int {
        if (isMyStories()) {
            val addedStories = storiesResultsAdapter?.addedStories?.filter { it.status == StoryStatus.PUBLISHED }
            return addedStories?.indexOf(item) ?: position
        }
        return position
    }

    private fun logPageAndPosition(index: Int, pageNumberZeroBased: Int, positionInPage: Int) {
        Logger.log(TAG, "The item at position $index is on page $pageNumberZeroBased, and its position within the page is $positionInPage.")
    }

    private fun getUserStoriesPage(pageNumber: Int) {
        Logger.log(TAG, "getUserStoriesPage: page -> $pageNumber, profileId -> $profileId")
        // Asks StoriesManager for the tapped page with page size 5, not the grid's page size of
        // 12.
        storiesManager.getUserStoriesPage(profileId!!, pageNumber, 5)
    }

    private fun openStories(item: StoryResponse, pageNumber: Int) {
        // Any other fromScreen value opens nothing, although the page has already been requested.
        when (fromScreen) {
            "from_screen_main_app_lay" -> {
                mainViewModel.openMyStories.postValue(item)
            }
            "from_screen_settings" -> {
                mainViewModel.openMyStories.postValue(item)
            }
            "from_screen_stories" -> {
                openInStoriesScreens(item, pageNumber)
            }
        }
    }

    private fun handlePreviousPageRequest(profileId: String?, pageNumber: Int, positionInPage: Int) {
        // Only a tap on slot 0 of a page after the first schedules loading of the previous page.
        if (pageNumber > 0 && positionInPage == 0) {
            if(!profileId.isNullOrEmpty()) {
                val handler = Handler(Looper.getMainLooper())
                // Runs 2000 ms later on the main thread, after the tapped page was requested; the
                // delayed task uses the profile id captured at tap time.
                handler.postDelayed({
                    storiesManager.getUserStoriesPreviousPage(profileId, globalStoriesViewModel)
                    Logger.log(TAG, "getMyStoriesPreviousPage -> page ${pageNumber - 1}")
                }, 2000)
            }
        }
    }

    private fun handleNextPageRequest(profileId: String?, pageNumber: Int, positionInPage: Int) {
        // Only a tap on slot 4 schedules the next page, with the same 2000 ms main-thread delay as
        // the previous-page request.
        if (positionInPage == 4) {
            if(!profileId.isNullOrEmpty()) {
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    storiesManager.getUserStoriesNextPage(profileId)
                    // Set only after the next-page call has been made, inside the delayed task.
                    globalStoriesViewModel.gettingNextPage = true
                    Logger.log(TAG, "getMyStoriesNextPage -> page ${pageNumber + 1}")
                }, 2000)
            }
        }
    }

    private fun openInStoriesScreens(item: StoryResponse, pageNumber: Int) {
        // Each tab gets its own watched story field and clear signal on the shared view model,
        // then the back press returns to that stories screen, which reads them. A tab outside
        // these three opens nothing.
        when (globalStoriesViewModel.currentTab) {
            StoriesLayoutType.FOR_YOU -> {
                Logger.log(TAG, "getUserStoriesPage from stories for you false: page -> $pageNumber, profileId -> $profileId")
                globalStoriesViewModel.watchingUserStoriesInForYou = item
                // For You also clears the category id list and sets gettingNextPage before asking
                // for its stories to be cleared.
                globalStoriesViewModel.categoryIdList = ArrayList()
                globalStoriesViewModel.gettingNextPage = true
                globalStoriesViewModel.clearStories.postValue(true)
                this.requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            StoriesLayoutType.CATEGORIES -> {
                Logger.log(TAG, "getUserStoriesPage from stories categories false: page -> $pageNumber, profileId -> $profileId, item -> $item")
                globalStoriesViewModel.watchingUserStoriesInCategories = item
                globalStoriesViewModel.clearCategoriesStories.postValue(true)
                this.requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            StoriesLayoutType.TRENDING -> {
                Logger.log(TAG, "getUserStoriesPage from stories trending false: page -> $pageNumber, profileId -> $profileId, item -> $item")
                globalStoriesViewModel.watchingUserStoriesInTrending = item
                globalStoriesViewModel.clearTrendingStories.postValue(true)
                this.requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            else -> {}
        }
    }

    private fun setTitle() {
        // The other-user title fills the "user_shorts" template with profileName through
        // String.format.
        if(isMyStories()) binding.myStoriesLl1.text = AppController.stringsMap["my_shorts"]
        else binding.myStoriesLl1.text = AppController.stringsMap["user_shorts"]?.format(profileName)
    }

    /**
     * Posting false to the current tab's pause stream lets the stories player underneath play
     * again when this grid's view goes away.
     */
    private fun resumeStoriesPlayer() {
        if (fromScreen == "from_screen_stories") {
            when (globalStoriesViewModel.currentTab) {
                StoriesLayoutType.FOR_YOU -> {
                    globalStoriesViewModel.pauseStoryPlayer.postValue(false)
                }
                StoriesLayoutType.CATEGORIES -> {
                    globalStoriesViewModel.pauseCategoriesPlayer.postValue(false)
                }
                StoriesLayoutType.TRENDING -> {
                    globalStoriesViewModel.pauseTrendingPlayer.postValue(false)
                }
                else -> {}
            }
        }
    }

    private fun isMyStories(): Boolean {
        // False when profileId is null, and also when it is checked before onViewCreated sets
        // currentUserId.
        return profileId == currentUserId
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.log(TAG, "onDestroyView")
        // Dropping the adapter makes the next view's first reply build a new grid, and resetting
        // page makes its first scroll request page 1 again. totalElements and elementsReceived are
        // overwritten by that first reply.
        resumeStoriesPlayer()
        storiesResultsAdapter = null
        page = 1
        _binding = null
    }
}
