/*
 * Shows story pages in a ViewPager2 whose page list comes from the reelsScreensConfig flow of
 * StoriesViewModel, with a TabLayout shown only when there is more than one page. onViewCreated
 * sets up insets, observers and search, asks the view model to load the config, and then collects
 * it. Each list it emits goes through setTabLayout, which updates or creates the adapter,
 * page-change callback and tab mediator. Selecting a page pauses the players of the other tabs and
 * records currentTab, and openStoriesTab requests move the pager to the page of that type.
 */
package com.garrilin.ui.fragments.stories

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.garrilin.adapter.stories.StoriesTabLayoutAdapter
import com.garrilin.databinding.FragmentStoriesTabLayoutBinding
import com.garrilin.enums.SearchType
import com.garrilin.enums.StoriesLayoutType
import com.garrilin.models.stories.StoriesLayout
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.PreferencesManager
import com.garrilin.viewmodels.MainViewModel
import com.garrilin.viewmodels.StoriesViewModel
import eightbitlab.com.blurview.RenderEffectBlur
import eightbitlab.com.blurview.RenderScriptBlur
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class StoriesTabLayoutFragment : BaseFragment() {
    private val TAG = StoriesTabLayoutFragment::class.java.simpleName
    private var _binding: FragmentStoriesTabLayoutBinding? = null
    /**
     * Non-null view of _binding, usable only after onCreateView has inflated it.
     */
    private val binding get() = _binding!!
    private lateinit var mainViewModel: MainViewModel
    /**
     * Remembers whether blur is on, so repeated blurTabLayout values with the same state do not
     * call setupWith again.
     */
    private var isBlurred = false
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    private var tabLayoutMediator: TabLayoutMediator? = null
    private lateinit var storiesViewModel: StoriesViewModel
    /**
     * Latest page list, used by the page callback and openSpecificTab to turn positions into
     * layout types and back; each setTabLayout call replaces it.
     */
    private var fragmentList: List<StoriesLayout> = listOf()
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentStoriesTabLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models come from the activity scope, so their state is shared with other
        // fragments of the activity and outlives this fragment's view.
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        storiesViewModel = ViewModelProvider(requireActivity())[StoriesViewModel::class.java]
        // Observers are registered before loading starts. An openStoriesTab value that arrives
        // before any pages exist finds no match in the empty fragmentList, so it changes nothing
        // at that point.
        setupScreenUi()
        setupViewModelObservers()
        setupSearch()
        loadReelsScreens()
        observeReelsScreens()
    }
    
    private fun setupSearch() {
        binding.storiesNavBar.setSearchInfo(SearchType.STORIES_SEARCH)
    }
    
    private fun setupViewModelObservers() {
        // LiveData also hands a newly registered observer its current value once the view is
        // started, so a tab requested earlier is acted on here too.
        storiesViewModel.openStoriesTab.observe(
            viewLifecycleOwner
        ) { openTab -> openSpecificTab(openTab) }
    }
    
    private fun setupScreenUi() {
        // The blur view's top padding becomes the top system bar inset, so its content sits below
        // the status bar. The insets are returned unconsumed, so other views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.storiesBlurView) { view, insets ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            
            view.setPadding(
                view.paddingLeft,
                systemBarsInsets.top,
                view.paddingRight,
                view.paddingBottom
            )
            insets
        }
        
        binding.storiesNavBar.visibility = View.VISIBLE
        // Height reads 0 until the tab layout is laid out. The listener removes itself at the
        // first nonzero height, so the view model gets the value once, for example 48 px after the
        // first real layout pass.
        binding.storiesTabLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                val tabLayHeight = binding.storiesTabLayout.height
                if (tabLayHeight != 0){
                    binding.storiesTabLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    storiesViewModel.setTabLayHeight(tabLayHeight)
                }
            }
        })
        // Same one-shot measurement as above, done for the top bar wrapper.
        binding.storiesTopBarWrapper.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                val topBarHeight = binding.storiesTopBarWrapper.height
                if (topBarHeight != 0){
                    binding.storiesTopBarWrapper.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    storiesViewModel.setTopBarHeight(topBarHeight)
                }
            }
        })
        // A null value matches neither branch and leaves the blur as it is.
        storiesViewModel.blurTabLayout.observe(viewLifecycleOwner){ isBlur ->
            if (isBlur == true && !isBlurred) {
                setupBlurUi()
                isBlurred = true
            } else if (isBlur == false && isBlurred) {
                removeBlurUi()
                isBlurred = false
            }
        }
    }
    
    private fun setupBlurUi() {
        // VERSION_CODES.S is API 31, so API 32 and up use RenderEffectBlur, while 31 and below use
        // RenderScriptBlur with the context.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
            binding.storiesBlurView.setupWith(binding.storiesTabLayoutContainer, RenderEffectBlur())
                .setBlurEnabled(true)
                .setBlurRadius(20f)
        } else {
            binding.storiesBlurView.setupWith(binding.storiesTabLayoutContainer, RenderScriptBlur(requireContext()))
                .setBlurEnabled(true)
                .setBlurRadius(20f)
        }
    }
    
    /**
     * Blur is turned off by setting the view up again on the same container with blur disabled,
     * choosing the blur class by the same API split as setupBlurUi.
     */
    private fun removeBlurUi() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
            binding.storiesBlurView.setupWith(binding.storiesTabLayoutContainer, RenderEffectBlur())
                .setBlurEnabled(false)
        } else {
            binding.storiesBlurView.setupWith(binding.storiesTabLayoutContainer, RenderScriptBlur(requireContext()))
                .setBlurEnabled(false)
        }
    }
    
    override fun populateTexts() {}
    
    fun setTabLayout(fragmentList: List<StoriesLayout>) {
        this.fragmentList = fragmentList
        // The mediator of the previous list goes first: it would title the new pages from that list.
        tabLayoutMediator?.detach()
        tabLayoutMediator = null
        // A list given again updates the pager's adapter, so the feed pages it still holds keep the
        // first pages they were given (each feed page is delivered once).
        val current = binding.storiesViewpager.adapter as? StoriesTabLayoutAdapter
        current?.apply { storiesLayouts = fragmentList; notifyDataSetChanged() }
        // With swiping off, pages change only through tab taps or setCurrentItem.
        binding.storiesViewpager.isUserInputEnabled = false
        if (current == null) binding.storiesViewpager.adapter = StoriesTabLayoutAdapter(childFragmentManager, lifecycle, fragmentList)
        // The limit equals the page count, so every page is kept around and none is rebuilt when
        // switching tabs.
        binding.storiesViewpager.offscreenPageLimit = fragmentList.size
        // The old callback is removed so that only one callback fires, and it reads this call's
        // list.
        pageChangeCallback?.let { binding.storiesViewpager.unregisterOnPageChangeCallback(it) }
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // A position past the end of the list is ignored instead of causing an index
                // error.
                if (position < fragmentList.size) {
                    onTabChange(fragmentList.get(position).type)
                }
            }
        }
        binding.storiesViewpager.registerOnPageChangeCallback(pageChangeCallback!!)
        
        // A list of three pages gives three tabs titled by their names. A single page hides the
        // tab bar and attaches no mediator.
        if (fragmentList.size > 1) {
            tabLayoutMediator = TabLayoutMediator(binding.storiesTabLayout, binding.storiesViewpager
            ) { tab, position -> tab.text = fragmentList[position].name }.also { it.attach() }
            binding.storiesTabLayout.visibility = View.VISIBLE
        } else binding.storiesTabLayout.visibility = View.GONE
        // The new pages start at the first: a tab asked for before they came (a story category
        // opened from the home tab) is opened on them.
        storiesViewModel.openStoriesTab.value?.let { openSpecificTab(it) }
    }
    
    /**
     * Each branch unpauses the player of the selected tab and pauses the others. postValue
     * delivers these updates later on the main thread, while currentTab is set at once, so
     * openSpecificTab sees it right away. SERIES pauses all three players and does not post
     * blurTabLayout, so the blur state of the previous tab stays.
     */
    private fun onTabChange(layoutType: StoriesLayoutType) {
        when (layoutType) {
            StoriesLayoutType.FOR_YOU -> {
                storiesViewModel.pauseStoryPlayer.postValue(false)
                storiesViewModel.pauseCategoriesPlayer.postValue(true)
                storiesViewModel.pauseTrendingPlayer.postValue(true)
                storiesViewModel.currentTab = StoriesLayoutType.FOR_YOU
                storiesViewModel.blurTabLayout.postValue(false)
            }
            StoriesLayoutType.TRENDING -> {
                storiesViewModel.pauseTrendingPlayer.postValue(false)
                storiesViewModel.pauseCategoriesPlayer.postValue(true)
                storiesViewModel.pauseStoryPlayer.postValue(true)
                storiesViewModel.currentTab = StoriesLayoutType.TRENDING
                storiesViewModel.blurTabLayout.postValue(false)
            }
            StoriesLayoutType.CATEGORIES -> {
                storiesViewModel.pauseStoryPlayer.postValue(true)
                storiesViewModel.pauseCategoriesPlayer.postValue(false)
                storiesViewModel.pauseTrendingPlayer.postValue(true)
                storiesViewModel.currentTab = StoriesLayoutType.CATEGORIES
                storiesViewModel.blurTabLayout.postValue(false)
            }
            StoriesLayoutType.SERIES -> {
                storiesViewModel.pauseStoryPlayer.postValue(true)
                storiesViewModel.pauseCategoriesPlayer.postValue(true)
                storiesViewModel.pauseTrendingPlayer.postValue(true)
                storiesViewModel.currentTab = StoriesLayoutType.SERIES
            }
        }
    }
    /**
     * Moves to the first page of the requested type without animation, unless currentTab already
     * equals it. For example, with pages [FOR_YOU, TRENDING] and currentTab FOR_YOU, asking for
     * TRENDING moves to position 1. The move then reaches onTabChange through onPageSelected,
     * which updates currentTab. A type with no page does nothing.
     */
    private fun openSpecificTab(openTab: StoriesLayoutType) {
        when (openTab) {
            StoriesLayoutType.FOR_YOU -> {
                if (storiesViewModel.currentTab != StoriesLayoutType.FOR_YOU) {
                    val model = fragmentList.firstOrNull { it.type == StoriesLayoutType.FOR_YOU }
                    model?.let {
                        val tabPosition = fragmentList.indexOf(it)
                        binding.storiesViewpager.setCurrentItem(tabPosition, false)
                    }
                }
            }
            StoriesLayoutType.TRENDING -> {
                if (storiesViewModel.currentTab != StoriesLayoutType.TRENDING) {
                    val model = fragmentList.firstOrNull { it.type == StoriesLayoutType.TRENDING }
                    model?.let {
                        val tabPosition = fragmentList.indexOf(it)
                        binding.storiesViewpager.setCurrentItem(tabPosition, false)
                    }
                }
            }
            StoriesLayoutType.CATEGORIES -> {
                if (storiesViewModel.currentTab != StoriesLayoutType.CATEGORIES) {
                    val model = fragmentList.firstOrNull { it.type == StoriesLayoutType.CATEGORIES }
                    model?.let {
                        val tabPosition = fragmentList.indexOf(it)
                        binding.storiesViewpager.setCurrentItem(tabPosition, false)
                    }
                }
            }
            StoriesLayoutType.SERIES -> {
                if (storiesViewModel.currentTab != StoriesLayoutType.SERIES) {
                    val model = fragmentList.firstOrNull { it.type == StoriesLayoutType.SERIES }
                    model?.let {
                        val tabPosition = fragmentList.indexOf(it)
                        binding.storiesViewpager.setCurrentItem(tabPosition, false)
                    }
                }
            }
        }
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // The pager callback is removed and its reference dropped while the binding still exists,
        // so it does not outlive the view.
        pageChangeCallback?.let { binding.storiesViewpager.unregisterOnPageChangeCallback(it) }
        pageChangeCallback = null
    }
    
    private fun loadReelsScreens(){
        // Loading is requested only when a stored reseller id is present and non-empty. Otherwise
        // no request is made here, and the pager gets no pages until the flow emits.
        val resellerId = PreferencesManager.getFullReseller()?.id
        if (!resellerId.isNullOrEmpty())
            storiesViewModel.loadReelsScreens(resellerId)
    }
    
    private fun observeReelsScreens(){
        // Collection runs in the view lifecycle's scope and stops when the view is destroyed.
        // setTabLayout does not suspend, so collectLatest never cuts a rebuild short.
        viewLifecycleOwner.lifecycleScope.launch {
            storiesViewModel.reelsScreensConfig.collectLatest {
                setTabLayout(it)
            }
        }
    }
}
