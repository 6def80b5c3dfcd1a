/*
 * Builds the main tabbed screen. It asks MainViewModel for a TabLayoutContent, builds a ViewPager2
 * of layout pages linked to a TabLayout, and on each tab change shows or hides a featured-content
 * carousel, a shop button and a blur over the top bar. One collector combines
 * MainViewModel.tabLayout with isTabLayoutLoading. It calls initializeTabLayout only for a content
 * instance it has not seen, and opens an error dialog when loading ends with no content. Page
 * selection runs tabChangeCallback, which calls setupFeaturedContent and then setupScrollListener;
 * taps on series_layout tabs are sent back to lastValidTabPosition. Listeners and the banner timer
 * job are kept in fields so each rebuild can remove the old ones first.
 */
package com.garrilin.ui.fragments.app_layout

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.garrilin.R
import com.garrilin.adapter.CarouselAdapter
import com.garrilin.adapter.tab_layout.TabLayoutViewPagerAdapter
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.data.ResellerProvider
import com.garrilin.databinding.FragmentMainTabLayoutBinding
import com.garrilin.enums.BottomNavItems
import com.garrilin.enums.SearchType
import com.garrilin.interfaces.MainActivityInterface
import com.garrilin.models.app_layout.AppLayout
import com.garrilin.models.app_layout.AppLayoutSimplified
import com.garrilin.models.content.Content
import com.garrilin.models.tab_layout.TabLayoutContent
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.ConnectivityHelper
import com.garrilin.utils.FirebaseUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.TransformModelUtil
import com.garrilin.utils.getAsColor
import com.garrilin.viewmodels.MainViewModel
import com.garrilin.viewmodels.UserViewModel
import eightbitlab.com.blurview.RenderEffectBlur
import eightbitlab.com.blurview.RenderScriptBlur
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Must be attached to a context that implements MainActivityInterface (see onAttach); all
 * view-bound state goes through binding, which is valid only while the view exists.
 */
class AppLayoutMainTabLayoutFragment : BaseFragment() {

    private val TAG = "AppLayoutMainTabLayoutFragment"

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter below throws
     * IllegalStateException through checkNotNull when read outside that window, for example from a
     * late coroutine or posted runnable.
     */
    private var _binding: FragmentMainTabLayoutBinding? = null
    private val binding get() = checkNotNull(_binding)

    /**
     * Set in onAttach from the host context; used to report series_layout taps and passed to the
     * carousel adapter.
     */
    private lateinit var mainActivityInterface: MainActivityInterface

    /**
     * Scoped to this fragment, so it is a different instance from globalUserViewModel, which uses
     * the same class but is scoped to the activity.
     */
    private lateinit var userViewModel: UserViewModel
    /**
     * Activity-scoped instance, so values written here such as tabLayHeight, topBarHeight and
     * tabSwitchEnter live in the activity-wide object rather than in this fragment.
     */
    lateinit var mainViewModel: MainViewModel
    private lateinit var globalUserViewModel: UserViewModel

    /**
     * Kept so setupLayoutViewPager can unregister the previous page callback before it registers a
     * new one on each rebuild.
     */
    private var tabChangeCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Pending auto-advance of the carousel; startBannerTimer cancels it before launching a new
     * one, so at most one advance waits at a time.
     */
    private var bannerTimerJob: Job? = null
    /**
     * Carousel page callback, kept so loadFeaturedContent can unregister the old one before adding
     * its replacement.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * Kept so each rebuild removes the previous tab listener; otherwise series_layout redirects
     * would run once per registered listener.
     */
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

    /**
     * Replaced on each call to setupScrollListener for a tab with featured content; the old
     * listener is removed first.
     */
    private var offsetChangedListener: AppBarLayout.OnOffsetChangedListener? = null

    /**
     * Snapshot read once in onViewCreated; the refresh handler uses this value, not the current
     * one in the view model.
     */
    private var showBottomNav = false

    /**
     * Stores the last initialized TabLayoutContent to detect actual content changes.
     * This prevents re-initializing the tab layout when only isLoading changes.
     */
    private var lastInitializedContent: TabLayoutContent? = null

    /**
     * Stores the last valid tab position (not a series_layout).
     * Used as fallback when series_layout tab is clicked.
     */
    private var lastValidTabPosition: Int = 0

    /**
     * Flag to indicate we're in the process of restoring position after series_layout click.
     * While set, page selections of series_layout positions are ignored.
     */
    private var isRestoringFromSeriesLayout = false

    // Series layout position tracking
    // Tracks which positions in the ViewPager are series_layout tabs
    private val seriesLayoutPositions = mutableListOf<Int>()

    private var selectedLayout = ""
    /**
     * Set to false while the blur is applied and back to true when it is removed.
     */
    private var fcVisible = true

    /**
     * True when the selected tab has non-empty featured content; setupScrollListener branches on
     * it, and the offset listener does nothing while it is false.
     */
    private var featuredContentVisible = false

    /**
     * Becomes true at the first onPageSelected, so only the later selections are reported to
     * SegmentEvents.tabClicked.
     */
    private var initialPageSelected = false

    /**
     * Delay between automatic carousel advances, in milliseconds; setupBannerScrollTimeInMs
     * replaces it with the value from the content.
     */
    private var scrollTimeBetweenItemsMs: Long = 5000

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentMainTabLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun populateTexts() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the top padding follows the system bar inset, so the blur view's content starts
        // below the status bar while the left, right and bottom padding keep their layout values.
        ViewCompat.setOnApplyWindowInsetsListener(binding.mainBlurView) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(v.paddingLeft, systemBars.top, v.paddingRight, v.paddingBottom)
            // Return the insets so other listeners can also process them
            insets
        }

        // MainViewModel and the global UserViewModel come from the activity store, so they outlive
        // this view; userViewModel is tied to this fragment.
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        userViewModel = ViewModelProvider(this)[UserViewModel::class.java]
        globalUserViewModel = ViewModelProvider(requireActivity())[UserViewModel::class.java]

        // Decides later whether a pull-to-refresh also signals downloadsUpdated.
        showBottomNav = mainViewModel.getBottomNavVisible()


        val firstFragment = mainViewModel.firstFragment

        // The progress bar is shown only when the activity's first fragment is "home"; the
        // tabLayout collector hides it once content arrives or loading ends without content.
        if (!firstFragment.isNullOrEmpty()) {
            if (mainViewModel.firstFragment == "home") {
                mainViewModel.showProgressBar(true)
            }
        }

        // Starts the request only when a user is stored; the result reaches the collector set up
        // in setupViewModels.
        setUpTabLayout()

        setupViewModels()

        setUpSwipeRefreshLayout()

        // Heights captured here are read later by setupMockFC.
        setupHeightValues()

        val rootLayout = binding.rootLayout
        setBackground(rootLayout, requireContext())

        binding.mainTopBar.setSearchInfo(SearchType.VODS_SEARCH)

    }

    /**
     * Records the laid-out heights of the tab strip and the top bar into MainViewModel. When a
     * view measures 0, a dimension resource is stored instead.
     */
    private fun setupHeightValues() {
        binding.mainTabLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener on its first call records the height once rather than on
                // every layout pass.
                binding.mainTabLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val tabLayHeight = binding.mainTabLayout.height


                // A height of 0 means the view has not been measured or takes no space; then
                // R.dimen.main_top_bar_height is stored instead.
                if (tabLayHeight != 0) {
                    mainViewModel.tabLayHeight = tabLayHeight
                } else {
                    val defaultTopBarHeight =
                        requireContext().resources.getDimensionPixelSize(R.dimen.main_top_bar_height)
                    mainViewModel.tabLayHeight = defaultTopBarHeight
                }

            }
        })
        binding.mainTopBar.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.mainTabLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val topBarHeight = binding.mainTopBar.height

                if (topBarHeight != 0) {
                    mainViewModel.topBarHeight = topBarHeight
                } else {
                    // The fallback is the tab_title_size dimension plus 120 pixels; for example, a
                    // 48 px dimension gives 168.
                    val defaultTopBarHeight =
                        requireContext().resources.getDimensionPixelSize(R.dimen.tab_title_size) + 120
                    mainViewModel.topBarHeight = defaultTopBarHeight
                }

            }
        })
    }

    /**
     * Does nothing when PreferencesManager returns no user, so no new content is requested.
     */
    private fun setUpTabLayout() {
        if (PreferencesManager.getUser() != null) {
            getTabLayout()
        }
    }

    private fun setUpSwipeRefreshLayout() {
        binding.mainTabLayoutSwipeRefresh.setColorSchemeResources(R.color.accent_color)
        binding.mainTabLayoutSwipeRefresh.setProgressBackgroundColorSchemeColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.main_background_color
            )
        )
        // A pull re-requests the whole tab layout. When the collector receives a new content
        // instance, it rebuilds the pager and tabs.
        binding.mainTabLayoutSwipeRefresh.setOnRefreshListener {
            // Reset initialPageSelected so the first page selection after refresh isn't tracked in Segment
            initialPageSelected = false

            // Turns the spinner on; the collector turns it off when content arrives or loading
            // ends without content.
            binding.mainTabLayoutSwipeRefresh.isRefreshing = true
            setUpTabLayout()
            if (showBottomNav) {
                // update download status
                if (mainViewModel.getBottomNavItems().contains(BottomNavItems.ITEM_DOWNLOADS)) {
                    mainViewModel.downloadsUpdated.postValue(true)
                }
            }
        }
    }

    private fun setupViewModels() {
        /**
         * Combines tabLayout and isLoading into pairs; distinctUntilChanged skips a pair
         * only when it holds the same non-null content instance and the same isLoading value.
         *
         * lastInitializedContent is tracked as a backup safety check.
         */
        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle starts collecting each time the view reaches STARTED and cancels
            // it when the view drops below that state. After a restart, the same content instance
            // is caught by the lastInitializedContent check instead of being rebuilt.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mainViewModel.tabLayout
                    .combine(mainViewModel.isTabLayoutLoading) { content, isLoading ->
                        content to isLoading
                    }
                    .distinctUntilChanged { old, new ->
                        // Skip ONLY if both content AND isLoading are identical
                        old.first === new.first && old.first != null && old.second == new.second
                    }
                    .collect { (tabLayoutContent, isLoading) ->
                        Logger.log(TAG, "tabLayout observer: isLoading=$isLoading, hasContent=${tabLayoutContent != null}, contentId=${tabLayoutContent?.id}, isNewContent=${lastInitializedContent !== tabLayoutContent}")

                        // Three cases: content present means build it if new and stop the
                        // spinners; no content and not loading means show an error dialog chosen
                        // by connectivity; no content while loading matches no branch and waits
                        // for the next pair.
                        when {
                            tabLayoutContent != null -> {
                                // Backup safety: check if this is genuinely new content
                                if (lastInitializedContent !== tabLayoutContent) {
                                    Logger.log(TAG, "tabLayout observer: Initializing tab layout")
                                    lastInitializedContent = tabLayoutContent
                                    initializeTabLayout(tabLayoutContent)
                                } else {
                                    Logger.log(TAG, "tabLayout observer: Same content instance, skipping re-initialization")
                                }
                                // The spinners are stopped even when rebuilding is skipped, so a
                                // refresh that returns the same instance still ends its spinner.
                                mainViewModel.showProgressBar(false)
                                binding.mainTabLayoutSwipeRefresh.isRefreshing = false
                                // Subscribe to the content's topic when it has an id
                                tabLayoutContent.id?.takeIf { it.isNotEmpty() }?.let { id ->
                                    FirebaseUtil.subscribeToTopic(id)
                                }
                            }
                            !isLoading -> {
                                // Loading finished without content: treat as an error
                                mainViewModel.showProgressBar(false)
                                binding.mainTabLayoutSwipeRefresh.isRefreshing = false

                                // No network gives the network error dialog; with a connection,
                                // empty content counts as a server error.
                                if (!ConnectivityHelper.isConnectedToNetwork(requireActivity())) {
                                    showNetworkErrorDialog()
                                } else {
                                    showServerErrorDialog()
                                }
                            }
                        }
                    }
            }
        }

        // Jumps straight to page 0 without animation; null or false values are ignored.
        mainViewModel.moveToHomeFragment.observe(viewLifecycleOwner) { moveHome ->
            if (moveHome == true) {
                binding.mainViewPager.setCurrentItem(0, false)
            }
        }
    }

    /**
     * Passes the display size in pixels from the system Resources rather than from this fragment's
     * context; for example, 2400 and 1080 on such a screen.
     */
    private fun getTabLayout() {
        val height = Resources.getSystem().displayMetrics.heightPixels
        val width = Resources.getSystem().displayMetrics.widthPixels
        mainViewModel.getTabLayout(requireContext(), height, width)
    }

    /**
     * Updates the banner interval first, then builds the pager; when layouts is null only the
     * interval changes and the existing pager stays.
     */
    private fun initializeTabLayout(tabLayoutContent: TabLayoutContent) {
        setupBannerScrollTimeInMs(tabLayoutContent)
        tabLayoutContent.layouts?.let { setupLayoutViewPager(it, tabLayoutContent) }
    }

    private fun setupBannerScrollTimeInMs(tabLayoutContent: TabLayoutContent) {
        // Null or 0 gives the 5000 ms default; any other value is read as seconds, so 3 becomes
        // 3000 ms.
        scrollTimeBetweenItemsMs = if (tabLayoutContent.bannerScrollTimeBetweenItems == null || tabLayoutContent.bannerScrollTimeBetweenItems == 0) {
            5000
        } else {
            (tabLayoutContent.bannerScrollTimeBetweenItems!! * 1000).toLong()
        }
    }

    /**
     * Rebuilds the pager adapter, tab colors, tab titles, the series_layout position list and both
     * tab listeners for one content instance. The callbacks capture appLayoutsSimplified and
     * tabLayoutContent from this call.
     */
    private fun setupLayoutViewPager(
        layouts: List<AppLayout>,
        tabLayoutContent: TabLayoutContent
    ) {
        // The callbacks index this list by pager position, so its order must match the adapter's
        // pages.
        val appLayoutsSimplified = TransformModelUtil.simplifyAppLayout(layouts)

        val viewPagerAdapter = TabLayoutViewPagerAdapter(
            childFragmentManager,
            lifecycle,
            appLayoutsSimplified,
            "from_screen_main_app_lay"
        )

        binding.mainViewPager.isNestedScrollingEnabled = false
        // With user swipes off, pages change only through tab taps, moveToHomeFragment or the
        // series_layout redirect; offscreenPageLimit 1 keeps one page on each side alive.
        binding.mainViewPager.isUserInputEnabled = false
        binding.mainViewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        binding.mainViewPager.adapter = viewPagerAdapter
        binding.mainViewPager.offscreenPageLimit = 1

        // Stops the app bar from changing its lifted state as content scrolls.
        binding.mainMixedAppLayout.setLiftOnScroll(false)

        tabLayoutContent.mainSelectorColor?.getAsColor()?.let {
            binding.mainTabLayout.setSelectedTabIndicatorColor(it)
        }

        // Colors that are missing or unparseable fall back to text_primary_color; for example, a
        // null inactiveTabFontColor makes both states use that color when fontTabColor is also
        // null.
        val unselectedTextColor = tabLayoutContent.inactiveTabFontColor?.getAsColor()
            ?: ContextCompat.getColor(requireContext(), R.color.text_primary_color)

        val selectedTextColor = tabLayoutContent.fontTabColor?.getAsColor()
            ?: ContextCompat.getColor(requireContext(), R.color.text_primary_color)

        binding.mainTabLayout.setTabTextColors(unselectedTextColor, selectedTextColor)

        // Unregister old callback before creating new one (prevents accumulation)
        tabChangeCallback?.let { binding.mainViewPager.unregisterOnPageChangeCallback(it) }

        // Runs for every page change, including the first selection after attach, and applies all
        // per-tab UI for the new page.
        tabChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Logger.log(TAG, "tabChangeCallback.onPageSelected: position=$position, viewPagerCurrentItem=${binding.mainViewPager.currentItem}, isRestoringFromSeriesLayout=$isRestoringFromSeriesLayout")

                // Skip series_layout during restoration
                if (isRestoringFromSeriesLayout && position in seriesLayoutPositions) {
                    Logger.log(TAG, "tabChangeCallback.onPageSelected: Skipping series_layout position during restore")
                    return // Don't do anything for series_layout during restore
                }

                // Resets the wrapper scroll and expands the app bar so each tab starts from the
                // top.
                binding.mainTabLayoutWrapperLayout.scrollTo(0, 0)
                binding.mainMixedAppLayout.setExpanded(true)

                // Looks up the layout by the pager's currentItem, while setupFeaturedContent below
                // receives position.
                val currentLayout = appLayoutsSimplified[binding.mainViewPager.currentItem]
                Logger.log(TAG, "tabChangeCallback.onPageSelected: currentLayout=${currentLayout.nameEn}, type=${currentLayout.type}")

                // The first selection after a build or refresh is skipped; later ones report the
                // layout name and id.
                if (initialPageSelected) {
                    SegmentEvents.tabClicked(currentLayout.layoutName, currentLayout.id)
                }

                initialPageSelected = true

                selectedLayout = currentLayout.nameEn.toString()
                mainViewModel.tabSwitchEnter.postValue(currentLayout)
                setupShopButton(currentLayout)
                // Removes the previous tab's blurTabLayout observer before setupFeaturedContent
                // calls setupScrollListener, which may add a new one, so observers do not pile up
                // across tab switches.
                mainViewModel.blurTabLayout.removeObservers(viewLifecycleOwner)
                setupFeaturedContent(tabLayoutContent, currentLayout, position)
                Logger.log(TAG, "tabChangeCallback.onPageSelected: setupFeaturedContent called with position=$position")

                // Pull-to-refresh is turned off only for external_url layouts and turned back on
                // for every other type.
                updateSwipeRefreshEnabled(currentLayout)
            }
        }
        binding.mainViewPager.registerOnPageChangeCallback(tabChangeCallback!!)

        // Each tab's title is the layoutName at the same index; attach creates the tabs from the
        // adapter's item count.
        TabLayoutMediator(binding.mainTabLayout, binding.mainViewPager) { tab, position ->
            tab.text = appLayoutsSimplified[position].layoutName
        }.attach()

        // Track series_layout positions for click prevention
        seriesLayoutPositions.clear()
        // Rebuilt from scratch on every build; for example, types [home, series_layout, movies]
        // give [1].
        appLayoutsSimplified.forEachIndexed { index, layout ->
            if (layout.type == "series_layout") {
                seriesLayoutPositions.add(index)
            }
        }

        // Initialize lastValidTabPosition to current position (or first valid position)
        val initialPosition = binding.mainViewPager.currentItem
        // For example, currentItem 1 in [home, series_layout] falls back to 0. If every tab is
        // series_layout, indexOfFirst returns -1 and coerceAtLeast turns it into 0.
        lastValidTabPosition = if (initialPosition in seriesLayoutPositions) {
            // If initial position is series_layout, find first non-series_layout
            appLayoutsSimplified.indexOfFirst { it.type != "series_layout" }.coerceAtLeast(0)
        } else {
            initialPosition
        }

        Logger.log(TAG, "INIT: seriesLayoutPositions=$seriesLayoutPositions, currentPosition=$initialPosition, lastValidTabPosition=$lastValidTabPosition")

        // Track last valid tab position and prevent selecting series_layout
        tabSelectedListener?.let { binding.mainTabLayout.removeOnTabSelectedListener(it) }
        // Keeps series_layout tabs from staying selected: a tap on one notifies the activity and
        // sends the pager back to the last regular tab.
        tabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val position = tab.position
                Logger.log(TAG, "onTabSelected: position=$position, isSeriesLayout=${position in seriesLayoutPositions}, lastValidTabPosition=$lastValidTabPosition, viewPagerCurrentItem=${binding.mainViewPager.currentItem}")

                // Example with lastValidTabPosition 0 and a tap on series_layout tab 2: the flag
                // is set, the activity is notified right away, and on a later main-loop turn the
                // pager returns to 0. A selection for position 2 that arrives while the flag is
                // set is ignored by tabChangeCallback.
                if (position in seriesLayoutPositions) {
                    // Series layout - notify the activity and return to last valid tab
                    // Use post{} so the redirect runs after the current selection is handled
                    Logger.log(TAG, "onTabSelected: Series layout clicked, will post setCurrentItem($lastValidTabPosition)")
                    isRestoringFromSeriesLayout = true
                    binding.mainViewPager.post {
                        Logger.log(TAG, "POST executing: setCurrentItem($lastValidTabPosition), current viewPagerItem=${binding.mainViewPager.currentItem}")

                        // Set current item to restore position
                        binding.mainViewPager.setCurrentItem(lastValidTabPosition, false)

                        // Force re-layout to ensure ViewPager updates
                        binding.mainViewPager.post {
                            // The flag stays set until this second posted step. Selections of
                            // regular positions, such as the restore to lastValidTabPosition,
                            // still run normally while it is set.
                            Logger.log(TAG, "SECOND POST: forcing layout refresh, currentItem=${binding.mainViewPager.currentItem}")
                            // Try to get the RecyclerView from ViewPager2 and force scroll
                            val recyclerView = binding.mainViewPager.getChildAt(0) as? androidx.recyclerview.widget.RecyclerView
                            // getChildAt(0) is ViewPager2's inner RecyclerView; if the cast gives
                            // null, only the setCurrentItem above applies.
                            recyclerView?.let { rv ->
                                rv.scrollToPosition(lastValidTabPosition)
                                Logger.log(TAG, "SECOND POST: scrolled RecyclerView to position $lastValidTabPosition")
                            }
                            // Clear the restoring flag after everything is complete
                            isRestoringFromSeriesLayout = false
                        }
                        Logger.log(TAG, "POST completed: viewPagerItem is now ${binding.mainViewPager.currentItem}")
                    }
                    // Notify the activity that the series layout was clicked
                    mainActivityInterface.onSeriesLayoutClicked(appLayoutsSimplified[position].layoutName)
                } else {
                    // Regular tab - update last valid position
                    Logger.log(TAG, "onTabSelected: Regular tab, updating lastValidTabPosition from $lastValidTabPosition to $position")
                    // Only regular tabs update the fallback position that series_layout taps
                    // return to.
                    lastValidTabPosition = position
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            // Selecting a series_layout tab again notifies the activity again but posts no
            // redirect.
            override fun onTabReselected(tab: TabLayout.Tab) {
                if (tab.position in seriesLayoutPositions) {
                    // Notify the activity when series_layout is re-selected
                    mainActivityInterface.onSeriesLayoutClicked(appLayoutsSimplified[tab.position].layoutName)
                }
            }
        }
        binding.mainTabLayout.addOnTabSelectedListener(tabSelectedListener!!)

    }

    /**
     * populate runs each time a tab with a shop button is selected; other tabs only hide the view.
     */
    private fun setupShopButton(currentLayout: AppLayoutSimplified) {
        if (currentLayout.showShopButton) {
            binding.mainShopView.populate(requireContext())
            binding.mainShopView.visibility = View.VISIBLE
        } else {
            binding.mainShopView.visibility = View.GONE
        }
    }

    /**
     * Pull-to-refresh is disabled only for external_url layouts and enabled again for all other
     * types.
     */
    private fun updateSwipeRefreshEnabled(currentLayout: AppLayoutSimplified) {
        binding.mainTabLayoutSwipeRefresh.isEnabled = currentLayout.type != "external_url"
    }

    /**
     * Decides from the featured config for position. A non-empty list stops the old timer, loads
     * the carousel and sets up the featured area; null or empty shows the mock header, clears the
     * carousel and stops the timer. featuredContentVisible is set before setupScrollListener reads
     * it.
     */
    private fun setupFeaturedContent(
        tabLayoutContent: TabLayoutContent,
        appLayout: AppLayoutSimplified?,
        position: Int
    ) {
        tabLayoutContent.getFeaturedConfigForLayout(position)?.featuredContent?.takeIf { it.isNotEmpty() }?.let {
            stopTimer()
            loadFeaturedContent(
                it,
                tabLayoutContent.featuredContentHeightX,
                tabLayoutContent.featuredContentWidthY,
                appLayout?.layoutNameForAnalytics
            )
            enableLayoutFeaturedContent(appLayout?.mainBackgroundColor)
            featuredContentVisible = true
        } ?: run {
            hideFeaturedContent(appLayout?.mainBackgroundColor)
            featuredContentVisible = false
            stopTimer()
        }
        // This is called on every tab switch, and with featured content it replaces the previous
        // offset listener each time.
        setupScrollListener()
    }

    private fun loadFeaturedContent(
        featuredContent: List<Content>,
        height: Int?,
        width: Int?,
        layoutName: String?
    ) {
        // Launched on the view's lifecycle scope, so the work is cancelled if the view is
        // destroyed before the list is ready.
        viewLifecycleOwner.lifecycleScope.launch {
            // Simplifying and the image lookup run on Dispatchers.Default; view updates resume on
            // the scope's main dispatcher. Each item's image is replaced only when a non-empty
            // featured image exists.
            val simplifiedFeaturedContent = withContext(Dispatchers.Default) {
                TransformModelUtil.simplifyContent(featuredContent).also { list ->
                    list.forEach { content ->
                        content.findFeaturedContentImage()?.let { image ->
                            if (image.isNotEmpty()) content.image = image
                        }
                    }
                }
            }
            val params = binding.mainCarousel.layoutParams
            // The size changes only when both values are present; for example, height 600 with
            // width null keeps the layout's own size.
            if (height != null && width != null) {
                params.height = height
                params.width = width
            }
            binding.mainCarousel.layoutParams = params
            // The mock header is hidden only when extended featured content is supported;
            // otherwise enableLayoutFeaturedContent shows it alongside the carousel.
            if (ResellerProvider.supportsExtendedFc()) {
                binding.mockFc.visibility = View.GONE
            }
            binding.mainCarousel.visibility = View.VISIBLE
            binding.mainCarousel.setAdapter(
                CarouselAdapter(
                    requireContext(),
                    simplifiedFeaturedContent,
                    Glide.with(this@AppLayoutMainTabLayoutFragment),
                    mainActivityInterface,
                    layoutName
                ) { _ ->

                }
            )

            // Unregister old callback before creating new one (prevents accumulation)
            pageChangeCallback?.let { binding.mainCarousel.unregisterOnPageChangeCallback(it) }

            // Every carousel page change, whether manual or automatic, restarts the timer. This
            // makes a chain: timer fires, page changes, onPageSelected runs, a new timer starts.
            pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    startBannerTimer()
                }
            }
            pageChangeCallback?.let { binding.mainCarousel.registerOnPageChangeCallback(it) }
        }
    }

    /**
     * Waits scrollTimeBetweenItemsMs, then moves the carousel. For example, with 3 items at index
     * 2 it jumps to 0 without animation; otherwise it moves forward. With fewer than 2 items or no
     * adapter it does nothing.
     */
    private fun startBannerTimer() {
        bannerTimerJob?.cancel()
        bannerTimerJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(scrollTimeBetweenItemsMs)
            // isActive drops a run that was cancelled during the delay, for example by stopTimer
            // or a newer startBannerTimer call.
            if (isActive && scrollTimeBetweenItemsMs != 0L) {
                val bannerAdapter = binding.mainCarousel.adapter
                val numItems = bannerAdapter?.itemCount ?: 0
                if (numItems > 1) {
                    if (binding.mainCarousel.currentItem == numItems - 1) {
                        binding.mainCarousel.setCurrentItem(0, false)
                    } else {
                        binding.mainCarousel.currentItem += 1
                        binding.mainCarousel.setCurrentItem(binding.mainCarousel.currentItem, true)
                    }
                }
            }
        }
    }


    /**
     * Cancels only the pending advance; the carousel callback stays registered, so the next page
     * change starts a new timer.
     */
    private fun stopTimer() {
        bannerTimerJob?.cancel()
    }


    /**
     * Sets the layout for a tab with featured content: shows the mock header when extended
     * featured content is not supported, attaches the pager wrapper to the app bar and lets the
     * featured wrapper size itself to its content.
     */
    private fun enableLayoutFeaturedContent(backgroundColor: String?) {
        if (!ResellerProvider.supportsExtendedFc()) {
            setupMockFC(backgroundColor)
        }

        var lp = binding.mainViewpagerWrapper.layoutParams as CoordinatorLayout.LayoutParams
        // ScrollingViewBehavior places the wrapper below the AppBarLayout inside the
        // CoordinatorLayout and moves it as the app bar collapses or expands.
        lp.behavior = AppBarLayout.ScrollingViewBehavior()
        binding.mainViewpagerWrapper.layoutParams = lp

        val fcWrapperParam = binding.mainFeaturedContentWrapper.layoutParams
        fcWrapperParam.height = ViewGroup.LayoutParams.WRAP_CONTENT
        binding.mainFeaturedContentWrapper.layoutParams = fcWrapperParam
    }

    /**
     * With the adapter set to null, startBannerTimer sees 0 items, so any pending advance does
     * nothing.
     */
    private fun hideFeaturedContent(backgroundColor: String?) {
        setupMockFC(backgroundColor)
        binding.mainCarousel.adapter = null
        binding.mainCarousel.visibility = View.GONE
    }

    /**
     * Sizes the placeholder to cover the status bar, top bar and tab strip; for example, 63 + 160
     * + 120 = 343 px. Stored heights of 0 fall back to main_top_bar_height, and missing root
     * insets count as 0.
     */
    private fun setupMockFC(backgroundColor: String?) {
        val mockFCParams = binding.mockFc.layoutParams

        val insets = ViewCompat.getRootWindowInsets(binding.root)
            ?.getInsets(WindowInsetsCompat.Type.systemBars())
        val statusBarHeight = insets?.top ?: 0

        val topBarHeight = if (mainViewModel.topBarHeight != 0) {
            mainViewModel.topBarHeight
        } else {
            requireContext().resources.getDimensionPixelSize(R.dimen.main_top_bar_height)
        }
        val tabLayoutHeight = if (mainViewModel.tabLayHeight != 0) {
            mainViewModel.tabLayHeight
        } else {
            requireContext().resources.getDimensionPixelSize(R.dimen.main_top_bar_height)
        }
        mockFCParams.height = topBarHeight + tabLayoutHeight + statusBarHeight
        binding.mockFc.layoutParams = mockFCParams

        // The cast requires mockFc's parent to be a LinearLayout; with any other parent it throws
        // ClassCastException.
        val params = binding.mockFc.layoutParams as LinearLayout.LayoutParams
        // The background changes only when the color is present and parses; otherwise the earlier
        // color stays.
        backgroundColor?.getAsColor()?.let { binding.mockFc.setBackgroundColor(it) }
        binding.mockFc.layoutParams = params
        binding.mockFc.visibility = View.VISIBLE
    }

    /**
     * Tabs with featured content control the blur from the app bar offset; tabs without it follow
     * mainViewModel.blurTabLayout.
     */
    private fun setupScrollListener() {
        if (featuredContentVisible) {
            // Local to this listener instance, so replacing the listener resets it to false.
            var mockVisibility = false
            offsetChangedListener?.let { binding.mainMixedAppLayout.removeOnOffsetChangedListener(it) }
            offsetChangedListener = AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                if (featuredContentVisible) {
                    // The blur turns on when the offset enters the -200 to -350 band and turns off
                    // only at full expansion. For example: -250 turns it on, -100 keeps it, 0
                    // removes it. A jump from -150 to -400 skips the band and leaves it off.
                    if (verticalOffset <= -200 && verticalOffset >= -350 && !mockVisibility) {
                        setupBlurUi()
                        mockVisibility = true
                        fcVisible = false
                    } else if (verticalOffset == 0 && mockVisibility) {
                        removeBlurUi()
                        mockVisibility = false
                        fcVisible = true
                    }

                }
            }
            binding.mainMixedAppLayout.addOnOffsetChangedListener(offsetChangedListener!!)
        } else {
            // A null value changes nothing; true applies the blur and false removes it.
            mainViewModel.blurTabLayout.observe(viewLifecycleOwner) { hasBlur: Boolean? ->
                if (hasBlur != null) {
                    if (hasBlur == true) {
                        setupBlurUi()
                        fcVisible = false
                    } else {
                        removeBlurUi()
                        fcVisible = true
                    }
                }
            }
        }
    }

    /**
     * SDK_INT > S means API 32 and up use RenderEffectBlur, and 31 and below use RenderScriptBlur;
     * both blur over the fragment root at radius 20.
     */
    private fun setupBlurUi() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
            binding.mainBlurView.setupWith(binding.root, RenderEffectBlur())
                .setBlurEnabled(true).setBlurRadius(20f)
        } else {
            binding.mainBlurView.setupWith(binding.root, RenderScriptBlur(requireContext()))
                .setBlurEnabled(true).setBlurRadius(20f)
        }
    }

    /**
     * Calls setupWith again with a new blur algorithm, then turns blurring off instead of
     * detaching the view.
     */
    private fun removeBlurUi() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
            binding.mainBlurView.setupWith(binding.root, RenderEffectBlur())
                .setBlurEnabled(false)

        } else {
            binding.mainBlurView.setupWith(binding.root, RenderScriptBlur(requireContext()))
                .setBlurEnabled(false)
        }
    }

    /**
     * Restarts the carousel timer when the fragment resumes; onPause cancels it. Without a
     * carousel adapter the timer finds no items and does nothing.
     */
    override fun onResume() {
        super.onResume()
        if (scrollTimeBetweenItemsMs != 0L)
            startBannerTimer()
    }

    override fun onPause() {
        super.onPause()
        stopTimer()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException when the host does not implement MainActivityInterface.
        mainActivityInterface = context as MainActivityInterface
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // From here on, any read of binding throws IllegalStateException through checkNotNull.
        _binding = null
    }

}
