/*
 * Shows the details screen for one VOD. The item and a cache flag come from the arguments, and a
 * fragment-scoped VodViewModel requests the VOD's tab layout. A successful result stores the tab
 * settings and layouts, copies the access flag into "mix" layouts and, if the cached reseller has
 * continueWatching on, fetches watch progress first. Either path ends in setupScreen, which adds a
 * child VodDetailsFragment once, applies colors and builds one ViewPager2 page per layout. An
 * activity-scoped VodViewModel switches a dark overlay on and off over the wrapper.
 */
package com.garrilin.ui.fragments.vod_details

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import com.garrilin.R
import com.garrilin.adapter.tab_layout.TabLayoutViewPagerAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentVodDetailsBaseBinding
import com.garrilin.models.AccountProfile
import com.garrilin.models.app_layout.AppLayoutSimplified
import com.garrilin.models.content.ContentSimplified
import com.garrilin.models.tab_layout.TabLayoutContent
import com.garrilin.repositories.ResellerRepository
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.DeviceUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.TransformModelUtil
import com.garrilin.utils.UserUtil
import com.garrilin.utils.getAsColor
import com.garrilin.viewmodels.MainViewModel
import com.garrilin.viewmodels.VodViewModel

class VodDetailsBaseFragment : BaseFragment() {

    /**
     * Holds a value only between onCreateView and onDestroyView; reading binding outside that span
     * throws at the !! in the getter.
     */
    private var _binding: FragmentVodDetailsBaseBinding? = null
    private val binding get() = _binding!!

    /**
     * Starts as the argument item; the vod observer replaces it with the server's version before
     * it is handed to VodDetailsFragment.
     */
    private var contentSimplified: ContentSimplified? = null

    private var mainViewModel: MainViewModel? = null
    /**
     * Scoped to this fragment; it carries the vod and progress requests and their LiveData.
     */
    private lateinit var vodViewModel: VodViewModel
    /**
     * Scoped to the activity, so another screen can set darkenScreen; only that value is read
     * here.
     */
    private lateinit var vodViewModelActivity: VodViewModel
    /**
     * Both are set from each successful vod result, and the queryProgress observer later reads the
     * stored values.
     */
    var vodInTab: TabLayoutContent? = null
    var appLayoutsSimplified: List<AppLayoutSimplified> = mutableListOf()

    private var userAccount: AccountProfile? = null

    /**
     * When true, onViewCreated calls findVodInTabLayout instead of vodInTabLayout; it is cleared
     * after the first request.
     */
    private var fetchFromCache: Boolean = false

    companion object {
        @JvmStatic
        fun newInstance(vod: ContentSimplified, fetchFromCache: Boolean = false) =
            VodDetailsBaseFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("video_on_demand", vod)
                    putBoolean("fetch_from_cache", fetchFromCache)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (it.containsKey("video_on_demand")) {
                contentSimplified =
                    it.serializable("video_on_demand", ContentSimplified::class.java)
            }

            fetchFromCache = it.getBoolean("fetch_from_cache", false)

            // Only the cache flag is dropped after being read, so a recreated fragment still
            // sees "video_on_demand" and makes the VOD request in onViewCreated.
            it.remove("fetch_from_cache")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentVodDetailsBaseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        vodViewModel = ViewModelProvider(this)[VodViewModel::class.java]
        vodViewModelActivity = ViewModelProvider(requireActivity())[VodViewModel::class.java]

        userAccount = PreferencesManager.getLastLoggedInAccountProfile()

        // Observers are registered before the request below, and results come back only through
        // them.
        setViewModel()

        // A request is made only for a non-empty id, and setupScreen runs only from the observers.
        contentSimplified?.id?.takeIf { it.isNotEmpty() }?.let {
            if (fetchFromCache) {
                vodViewModel.findVodInTabLayout(
                    it,
                    DeviceUtil.getDeviceKind(requireContext()),
                    PreferencesManager.getDeviceId(),
                    PreferencesManager.getLastLoggedInAccountProfile()?.id
                )
            } else {
                vodViewModel.vodInTabLayout(
                    it,
                    DeviceUtil.getDeviceKind(requireContext()),
                    PreferencesManager.getDeviceId(),
                    PreferencesManager.getLastLoggedInAccountProfile()?.id,
                )
            }

            // Reset inside the let, so it changes only when a request was made and a recreated
            // view asks vodInTabLayout again.
            fetchFromCache = false
        }

        setBackgroundColor()

        // The listener only logs the collapse offset.
        binding.mainMixedAppLayout.addOnOffsetChangedListener { _, verticalOffset ->
            Logger.log("VodDetailsBase", "verticalOffset = $verticalOffset")
        }

        Logger.log("VodDetailsBase", "onViewCreated")
        // Opens the app bar every time the view is created.
        binding.mainMixedAppLayout.setExpanded(true)
    }

    private fun setBackgroundColor() {
        // The wrapper's existing drawable is recolored in place; the first color found, in the
        // order below, wins.
        val background = binding.detailsBaseWrapper.background

        //check if a details screen background color was set
        PreferencesManager.getBasicReseller()?.detailScreenColors?.detailsBackgroundColor?.getAsColor()
            ?.let {
                setDrawableColor(background, it)
                return
            }

        //otherwise, check the main app background color
        if (AppController.mainResellerColor?.getAsColor() != null) {
            setDrawableColor(background, AppController.mainResellerColor?.getAsColor()!!)
            return
        }

        //if the main app background color is also null, check what the cached reseller color is
        if (PreferencesManager.getResellerColors()?.mainResellerColor?.getAsColor() != null) {
            setDrawableColor(
                background,
                PreferencesManager.getResellerColors()?.mainResellerColor?.getAsColor()!!
            )
            return
        }

        //nothing else is found, use local default background color
        setDrawableColor(background, ContextCompat.getColor(requireContext(), R.color.main_background_color))
    }

    private fun setDrawableColor(backgroundDrawable: Drawable, color: Int) {
        // Drawable types other than these three are left unchanged without notice.
        when (backgroundDrawable) {
            is ShapeDrawable -> {
                backgroundDrawable.paint.color = color
            }

            is GradientDrawable -> {
                backgroundDrawable.setColor(color)
            }

            is ColorDrawable -> {
                backgroundDrawable.color = color
            }
        }
    }

    private fun setViewModel() {
        vodViewModel.vod.observe(viewLifecycleOwner) { result ->
            result.onSuccess {
                // A null result sets vodInTab to null and the layouts to an empty list.
                vodInTab = it?.vodTabLayout?.vodInTabLayout
                appLayoutsSimplified = it?.layoutsSimplified ?: ArrayList()
                // The details show the VOD as the server answers it: the user's access, like and list state.
                it?.vodTabLayout?.let { tab ->
                    contentSimplified = tab.vod?.let { vod -> TransformModelUtil.simplifySingleContent(vod, tab.hasAccess,
                        contentSimplified?.fromLayout, contentSimplified?.fromCategory, tab.analytics) } ?: contentSimplified
                }

                // Every item in "mix" layouts takes the tab's hasAccess, or null when vodTabLayout
                // is missing; other layout types keep their own values.
                appLayoutsSimplified.forEachIndexed { index, appLayoutSimplified ->
                    if (appLayoutSimplified.type == "mix") {
                        appLayoutSimplified.content?.forEach { content ->
                            content.hasAccess = it?.vodTabLayout?.hasAccess
                        }
                    }
                }

                val isCwEnabled =
                    ResellerRepository.getCachedFullReseller()?.continueWatching == true
                // With no layouts there are no ids to ask about, so the screen is built straight
                // away.
                if (isCwEnabled && appLayoutsSimplified.isNotEmpty()) {
                    queryCwProgress(appLayoutsSimplified)
                } else {
                    setupScreen(vodInTab, appLayoutsSimplified)
                }
            }.onFailure {
                showServerErrorDialog()
            }
        }

        // true adds the dark overlay; false removes the one stored in the view tag.
        vodViewModelActivity.darkenScreen.observe(viewLifecycleOwner) {
            if (it) {
                darken(binding.detailsBaseWrapper)
            } else {
                lighten(binding.detailsBaseWrapper)
            }
        }

        // Both branches end in setupScreen, so an empty or null progress answer still builds the
        // screen.
        vodViewModel.queryProgress.observe(viewLifecycleOwner) { response ->
            if (!response.isNullOrEmpty()) {
                // associateBy keeps the last entry per vodId: entries (a, 3) and (a, 7) give a →
                // 7. Items without an entry keep their current lastWatchedIndex.
                val contentsCwProgress = response.associateBy({ it.vodId }, { it.lastWatchedIndex })

                appLayoutsSimplified.forEach {
                    if (it.type == "mix" && it.content != null) {
                        it.content?.forEach {
                            contentsCwProgress[it.id]?.also { lastWatchedIndex ->
                                it.lastWatchedIndex = lastWatchedIndex.toLong()
                            }
                        }
                    }
                }

                setupScreen(vodInTab, appLayoutsSimplified)
            } else {
                setupScreen(vodInTab, appLayoutsSimplified)
            }
        }

    }

    private fun queryCwProgress(layouts: List<AppLayoutSimplified>) {
        val contentIds = mutableListOf<String>()
        // Ids come only from "mix" layouts and duplicates are kept; the second argument to
        // queryProgress is null here.
        val profileId = UserUtil.getUserProfileId()

        layouts.forEach {
            it.takeIf { it.type == "mix" }?.content?.forEach {
                contentIds.add(it.id)
            }
        }

        vodViewModel.queryProgress(contentIds, null, profileId)
    }

    private fun darken(view: View) {
        // mutate() gives this drawable its own state, so setting bounds does not change other
        // users of the same resource.
        ResourcesCompat.getDrawable(
            view.resources,
            android.R.drawable.screen_background_dark_transparent,
            view.context.theme
        )!!.mutate().run {
            // The bounds use the view's size at this moment and do not follow later resizes.
            setBounds(0, 0, view.width, view.height)
            // The tag keeps the drawable so lighten can find and remove exactly this overlay.
            view.setTag(R.id.dark_overlay, this)
            view.overlay.add(this)
        }
    }

    private fun lighten(view: View) {
        (view.getTag(R.id.dark_overlay) as? Drawable)?.run {
            view.overlay.remove(this)
            view.setTag(R.id.dark_overlay, null)
        }
    }

    private fun setupScreen(vodInTab: TabLayoutContent?, appLayoutsSimplified: List<AppLayoutSimplified>) {

        // A new fragment is built on each call but committed only when the container is empty.
        val fragment = VodDetailsFragment()

        var args = Bundle()
        // All layouts travel as one array under "vod_in_tab", next to the current
        // contentSimplified.
        args.putSerializable("vod_in_tab", appLayoutsSimplified.toTypedArray())
        args.putSerializable("video_on_demand", contentSimplified)

        fragment.arguments = args

        // A VodDetailsFragment is added and pushed on the child back stack only when the
        // container holds none yet, so repeated results do not stack fragments.
        if (childFragmentManager.findFragmentById(R.id.detailsFragmentContainerView) == null) {
            childFragmentManager.beginTransaction().apply {
                setReorderingAllowed(true)
                add(R.id.detailsFragmentContainerView, fragment)
                addToBackStack("")
                commit()
            }
        }

        // set colors from colors_per_layout
        appLayoutsSimplified.firstOrNull()?.mainBackgroundColor?.getAsColor()?.let {
            // The first layout's color replaces the color chosen in setBackgroundColor.
            binding.detailsBaseWrapper.setBackgroundColor(it)
            binding.detailsEpisodesWrapper.setBackgroundColor(it)
        }

        // set vodInTabLayout colors
        vodInTab?.also {
            //main background
            it.tabBackgroundColor?.getAsColor()?.let { color ->
                binding.detailsTabLayoutWrapper.setBackgroundColor(color)
                // The tab background color is applied to both the wrapper and the tab strip.
                binding.detailsTabLayout.setBackgroundColor(color)
            }

            it.mainSelectorColor?.getAsColor()?.let { color ->
                binding.detailsTabLayout.setSelectedTabIndicatorColor(color)
            }

            //text colors
            val localFontTabColor = it.fontTabColor?.getAsColor()
            val localInactiveTabFontColor = it.inactiveTabFontColor?.getAsColor()

            // Text colors are set only when both parse; the inactive color goes first as the
            // normal state, the active one as selected.
            if (localFontTabColor != null && localInactiveTabFontColor != null) {
                binding.detailsTabLayout.setTabTextColors(localInactiveTabFontColor, localFontTabColor)
            }

            // Tabs are built only when vodInTab is non-null and at least one layout exists.
            if (appLayoutsSimplified.isNotEmpty()) {
                initializeTabLayout(appLayoutsSimplified)
            }
        }
    }

    private fun initializeTabLayout(appLayoutsSimplifiedList: List<AppLayoutSimplified>) {

        // Pages are hosted by this fragment's child manager and lifecycle, one page per layout.
        var adapter = TabLayoutViewPagerAdapter(
            this@VodDetailsBaseFragment.childFragmentManager,
            this@VodDetailsBaseFragment.lifecycle,
            appLayoutsSimplifiedList, "from_screen_vod_details"
        )

        binding.detailsViewPager.isNestedScrollingEnabled = false
        // Swiping is off, so pages change only through the tabs.
        binding.detailsViewPager.isUserInputEnabled = false
        binding.detailsViewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        binding.detailsViewPager.adapter = adapter
        // Keeps one page on each side of the current page alive.
        binding.detailsViewPager.offscreenPageLimit = 1

        // Tab titles come from each layout's layoutName at the same position as its page.
        TabLayoutMediator(binding.detailsTabLayout, binding.detailsViewPager) { tab, position ->
            tab.text = appLayoutsSimplifiedList[position].layoutName
        }.attach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view is not held while the fragment lives on, such as on the
        // back stack.
        _binding = null
    }

    override fun populateTexts() {

    }
}
