/*
 * Shows one app layout as a vertical list of categories and controls the live player embedded in
 * that list through static calls on LiveExoPlayer. onViewCreated gets an activity-scoped
 * MainViewModel and a fragment-scoped AppLayoutScrollViewModel, registers observers, then asks for
 * the layout. The first non-empty layout builds the adapter and scroll listener, and later layouts
 * only swap the categories. Tab, navigation, overlay and lifecycle callbacks store whether the
 * player was playing in lastPlayerStateAfterNavigate before they pause or clear it, and the resume
 * paths read that flag to decide whether to play again. Player errors are mapped to one of three
 * dialogs, and each dialog's tag stops it from being shown twice.
 */
package com.garrilin.ui.fragments.app_layout

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.adapter.app_layout.ScrollLayoutAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentAppLayoutScrollBinding
import com.garrilin.events.AppEvent
import com.garrilin.events.AppEventBus
import com.garrilin.interfaces.LiveChannelInteractor
import com.garrilin.models.FlexError
import com.garrilin.models.LiveChannel
import com.garrilin.models.LiveChannelSelectionUpdate
import com.garrilin.models.LivePlayer
import com.garrilin.models.app_layout.AppLayoutSimplified
import com.garrilin.models.category.CategorySimplified
import com.garrilin.models.content.ContentSimplified
import com.garrilin.models.player.PlayerParams
import com.garrilin.player.PlayerActivity
import com.garrilin.player.liveplayer.LiveExoPlayer
import com.garrilin.ui.activity.SubscriptionActivity
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.ui.views.CategoryViewHolder
import com.garrilin.ui.views.LivePlayerViewHolder
import com.garrilin.utils.AnalyticsUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.getAsColor
import com.garrilin.viewmodels.AppLayoutScrollViewModel
import com.garrilin.viewmodels.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Create it through newInstance so that the layout id and the analytics layout name arrive as
 * arguments. The binding, adapter and handler callbacks exist only while the view does.
 */
class AppLayoutScrollFragment : BaseFragment() {
    private val TAG = AppLayoutScrollFragment::class.java.simpleName

    /**
     * Set in onCreateView and set back to null in onDestroyView, so binding throws if it is read
     * outside that window.
     */
    private var _binding: FragmentAppLayoutScrollBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Main-looper handler used only to delay the fullscreen player launch. onDestroyView removes
     * its pending callbacks.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Scoped to this fragment and keyed by the layout id through its factory. It is lateinit, so
     * it must be assigned before setupViewModel attaches observers that read it.
     */
    private lateinit var scrollViewModel: AppLayoutScrollViewModel
    /**
     * Stays null until the first non-empty layout arrives. setupScrollLayout uses that null to
     * choose between creating the adapter and updating it. It is reset in onDestroyView so a
     * recreated view gets a fresh adapter.
     */
    private var scrollLayoutAdapter: ScrollLayoutAdapter? = null
    /**
     * Shared through the activity and read for the current navigation tab, the entered tab, the
     * overlay flags and the bottom navigation values.
     */
    private lateinit var mainViewModel: MainViewModel

    /**
     * Analytics name from the arguments. The adapter gets an empty string when it is null.
     */
    private var layoutName: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentAppLayoutScrollBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so its state is the same instance other screens see.
        mainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        // newInstance stores this String with putSerializable, and getString reads it back.
        // Missing arguments give an empty id.
        val categoryId = arguments?.getString("app_layout_id", "") ?: ""
        layoutName = arguments?.getString("layout_name", "")
        // The Factory passes the layout id to the view model. Because the instance is tied to this
        // fragment, it survives view recreation.
        scrollViewModel = ViewModelProvider(
            this,
            AppLayoutScrollViewModel.Factory(categoryId)
        ).get(AppLayoutScrollViewModel::class.java)
        // Observers are attached before loading is requested, and the resume-time player check is
        // started last.
        setupViewModel()
        scrollViewModel.loadIfNeeded()
        checkStateOnResume()
    }

    /**
     * All observers use the view's lifecycle owner, so they detach when the view is destroyed and
     * reattach on the next onViewCreated.
     */
    private fun setupViewModel() {
        observeLiveChannelUpdates()
        observeScrollLayout()
        observeSearchDisplay()
        observeSettingsDisplay()
        observeNavigationSwitch()
        observeDetailsDisplay()
        observeTabSwitch()
        observeLayoutUpdate()
        observeLiveChannelSwitch()
        observeBackgroundColor()
        observePlayerErrors()
    }

    private fun observeBackgroundColor() {
        scrollViewModel.backgroundColor.observe(viewLifecycleOwner) {
            setupBackgroundColor(color = it)
        }
    }

    /**
     * A null color, or one that getAsColor cannot turn into a color, leaves the container's
     * current background unchanged.
     */
    private fun setupBackgroundColor(color: String?) {
        color?.let { bgColor ->
            bgColor.getAsColor()?.let {
                binding.appLayoutContentContainer.setBackgroundColor(it)
            }
        }
    }

    /**
     * Handled exactly like updateLive below. Null values are ignored.
     */
    private fun observeLiveChannelSwitch() {
        scrollViewModel.switchLiveChannel.observe(viewLifecycleOwner) { liveChannelSelectionUpdate ->
            liveChannelSelectionUpdate?.let {
                updateScrollLayout(it)
            }
        }
    }

    private fun observeLayoutUpdate() {
        scrollViewModel.updateLive.observe(viewLifecycleOwner) { liveChannelSelectionUpdate ->
            liveChannelSelectionUpdate?.let {
                updateScrollLayout(it)
            }
        }
    }

    /**
     * When the tab just entered is this layout, the list jumps to the top. The player is resumed
     * only if a live player exists and it was playing when the user left.
     */
    private fun observeTabSwitch() {
        mainViewModel.tabSwitchEnter.observe(viewLifecycleOwner) {
            if (scrollViewModel.isCurrentLayout(it?.id)) {
                binding.appLayoutScrollRv.scrollToPosition(0)
                // reactivate live channel player if needed
                scrollViewModel.livePlayer?.let {
                    if (scrollViewModel.lastPlayerStateAfterNavigate) {
                        LiveExoPlayer.safePlay()
                    }
                }
            }
        }
    }

    private fun observeScrollLayout() {
        scrollViewModel.layout.observe(viewLifecycleOwner) {
            setupScrollLayout(it)
        }
    }

    /**
     * A null or empty category list is ignored, so the adapter is neither created nor cleared.
     * Colours and openAsSeries are passed only when the adapter is created; later updates replace
     * only the categories.
     */
    private fun setupScrollLayout(layout: AppLayoutSimplified?) {
        layout?.categories?.takeUnless { it.isEmpty() }?.let { categories ->
            scrollLayoutAdapter?.let {
                it.updateContent(categories.toMutableList())
            } ?: run {
                setScrollLayoutAdapter(
                    categories.toMutableList(),
                    layout.mainBackgroundColor,
                    layout.openAsSeries,
                    layout.categoryTitleColor,
                    layout.categoryTitleBackgroundColor
                )
                // The listener is added only when the adapter is created, so repeated layout
                // updates do not stack listeners on the same RecyclerView.
                setScrollListener()
            }
        }
    }

    /**
     * repeatOnLifecycle runs the block again each time the view reaches RESUMED and cancels it
     * when the view drops below that state. The checks need a live player, this layout as the
     * entered tab, and the home tab or an empty tab value. A null navigationTab value matches
     * neither, so nothing runs until it has a value.
     */
    private fun checkStateOnResume() {
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                val currentLayout = mainViewModel.navigationTab.value
                val tabSwitch = mainViewModel.tabSwitchEnter.value
                if (scrollViewModel.livePlayer != null
                    && scrollViewModel.isCurrentLayout(tabSwitch?.id)
                    && (currentLayout == R.id.nav_action_home.toString() || currentLayout == "")
                ) {
                    // A prepared player follows the stored play state only when no overlay covers
                    // this screen, and is paused otherwise. A player that is not prepared gets
                    // safePlay without the overlay check.
                    if (LiveExoPlayer.isPlayerPrepared()) {
                        if (isFragmentOnTop()) {
                            if (scrollViewModel.lastPlayerStateAfterNavigate) {
                                LiveExoPlayer.safePlay()
                            } else {
                                LiveExoPlayer.pause()
                            }
                        } else {
                            // player is prepared but our fragment is not shown, so we pause it
                            LiveExoPlayer.pause()
                        }
                    } else {
                        LiveExoPlayer.safePlay()
                    }
                }
            }
        }
    }

    private fun observePlayerErrors() {
        scrollViewModel.livePlayerError.observe(viewLifecycleOwner) { livePlayerError ->
            livePlayerError?.let { error -> handlePlayerErrors(error) }
        }
    }

    /**
     * Error code 404 shows the not-found dialog and 670 shows the subscription dialog. Any other
     * code, for example 500, falls through to the general channel-not-available dialog.
     */
    private fun handlePlayerErrors(error: FlexError) {
        when (error.code) {
            404 -> showNotFoundError()
            670 -> showUserAccessError()
            else -> showGeneralChannelNotAvailableError()
        }
    }

    private fun showNotFoundError() {
        // If a dialog with this tag is already attached, the method returns, so repeated errors do
        // not stack dialogs.
        childFragmentManager.findFragmentByTag("LivePlayer404NotFound")?.let { return }

        // Texts come from AppController.stringsMap by key. The OK button looks the dialog up again
        // by tag to dismiss it.
        CustomDialog.newInstance(
            messageText = AppController.stringsMap["content_not_found"],
            buttonText = AppController.stringsMap["ok"],
            cancelable = true,
            button_one_click = {
                val f = childFragmentManager.findFragmentByTag("LivePlayer404NotFound")
                if (f is DialogFragment) f.dismiss()
            },
        ).show(childFragmentManager, "LivePlayer404NotFound")
    }

    private fun showGeneralChannelNotAvailableError() {
        childFragmentManager.findFragmentByTag("ChannelNotAvailableErrorTag")?.let { return }

        CustomDialog.newInstance(
            messageText = AppController.stringsMap["channel_not_available"],
            buttonText = AppController.stringsMap["ok"],
            cancelable = true,
            button_one_click = {
                val f = childFragmentManager.findFragmentByTag("ChannelNotAvailableErrorTag")
                if (f is DialogFragment) f.dismiss()
            },
        ).show(childFragmentManager, "ChannelNotAvailableErrorTag")
    }

    private fun showUserAccessError() {
        // Same one-dialog-per-tag guard. Here OK also opens SubscriptionActivity after dismissing.
        childFragmentManager.findFragmentByTag("UserAccessTag")?.let { return }

        CustomDialog.newInstance(
            messageText = AppController.stringsMap["multiview_subsc_dialog_text"],
            buttonText = AppController.stringsMap["ok"],
            cancelable = true,
            button_one_click = {
                val f = childFragmentManager.findFragmentByTag("UserAccessTag")
                if (f is DialogFragment) f.dismiss()

                startActivity(Intent(requireContext(), SubscriptionActivity::class.java))
            },
        ).show(childFragmentManager, "UserAccessTag")
    }

    /**
     * The flow is collected only while the view is at least STARTED and is restarted on each
     * start. Each emission loads the player if the fragment is visible, and forces playback only
     * when no overlay is shown, because isFragmentOnTop is passed as forcePlayback.
     */
    private fun observeLiveChannelUpdates() {
        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                scrollViewModel.liveChannel
                    .collect {
                        if (isVisible) checkPlayer(prepare = true, isFragmentOnTop())
                    }
            }
        }
    }

    /**
     * The fragment counts as on top when search, details and settings are all not displayed. A
     * null flag counts as not displayed.
     */
    private fun isFragmentOnTop(): Boolean {
        val isSearchDisplayed = mainViewModel.isSearchDisplayed().value ?: false
        val isDetailsDisplayed = mainViewModel.isDetailsDisplayed().value ?: false
        val isSettingsDisplayed = mainViewModel.isSettingsDisplayed().value ?: false
        return !isSearchDisplayed && !isDetailsDisplayed && !isSettingsDisplayed
    }

    private fun observeSettingsDisplay() {
        mainViewModel.isSettingsDisplayed().observe(viewLifecycleOwner) { isSettingsDisplayed ->
            handleNewFragmentOverlayChange(isSettingsDisplayed == true)
        }
    }

    /**
     * Unlike settings, the search change is handled inside an extra coroutine on the fragment's
     * own lifecycle scope.
     */
    private fun observeSearchDisplay() {
        mainViewModel.isSearchDisplayed().observe(viewLifecycleOwner) { isSearchDisplayed ->
            lifecycleScope.launch {
                handleNewFragmentOverlayChange(isNewFragmentDisplayed = isSearchDisplayed == true)
            }
        }
    }

    /**
     * Runs only for this layout, with a live player, on the home tab; a null tab value is treated
     * as empty and passes. An overlay that appears sends the watched event and clears the media,
     * without recording the play state. An overlay that closes resumes a prepared player only if
     * it was playing before.
     */
    private fun handleNewFragmentOverlayChange(isNewFragmentDisplayed: Boolean) {
        viewLifecycleOwner.lifecycleScope.launch {
            val currentLayout = mainViewModel.navigationTab.value ?: ""
            if (scrollViewModel.livePlayer != null
                && scrollViewModel.isCurrentLayout(mainViewModel.tabSwitchEnter.value?.id)
                && (currentLayout == R.id.nav_action_home.toString() || currentLayout == "")
            ) {
                if (isNewFragmentDisplayed) { // overlay appeared, release the player
                    LiveExoPlayer.sendWatchedEvent()
                    clearMediaItems()
                } else { // overlay dismissed, resume the player
                    if (LiveExoPlayer.isPlayerPrepared()) {
                        if (isFragmentOnTop()) {
                            if (scrollViewModel.lastPlayerStateAfterNavigate) {
                                LiveExoPlayer.safePlay()
                            }
                        }
                    } else {
                        // player is not prepared so we execute check player
                        delay(100)
                        checkPlayerAndPrepare()
                    }
                }
            }
        }
    }

    /**
     * Details only pause the player, unlike search and settings, which clear it. The current play
     * state is recorded first so that dismissing the details restores it.
     */
    private fun observeDetailsDisplay() {
        mainViewModel.isDetailsDisplayed().observe(viewLifecycleOwner) { isDetailsDisplayed ->
            if (scrollViewModel.livePlayer != null
                && scrollViewModel.isCurrentLayout(mainViewModel.tabSwitchEnter.value?.id)
            ) {
                if (isDetailsDisplayed == true) { // details appeared
                    // Read before pause, because isPlaying would return false after it.
                    scrollViewModel.setLastPlayerSateAfterNavigate(LiveExoPlayer.isPlaying())
                    Logger.log(TAG, "pause live player log 1")
                    LiveExoPlayer.pause()
                } else { // details dismissed
                    if (LiveExoPlayer.isPlayerPrepared()) {
                        if (isFragmentOnTop()) {
                            if (scrollViewModel.lastPlayerStateAfterNavigate) {
                                LiveExoPlayer.safePlay()
                            }
                        }
                    } else {
                        // player is not prepared so we execute check player
                        lifecycleScope.launch(Dispatchers.Main) {
                            delay(100)
                            if (isFragmentOnTop()) {
                                if (scrollViewModel.lastPlayerStateAfterNavigate) {
                                    Logger.log(
                                        TAG,
                                        "observeDetailsDisplay: details dismissed and play playerPrepared log 2.2 ->  SendWatchedEvent"
                                    )
                                    LiveExoPlayer.sendWatchedEvent()
                                    delay(300)
                                    LiveExoPlayer.safePlay()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The home tab is identified by the string form of its resource id. Any other value, including
     * null, is handled as navigating away.
     */
    private fun observeNavigationSwitch() {
        mainViewModel.navigationTab.observe(viewLifecycleOwner) { navTab ->
            if (scrollViewModel.livePlayer != null
                && scrollViewModel.isCurrentLayout(mainViewModel.tabSwitchEnter.value?.id)
            ) {
                val id = R.id.nav_action_home.toString()
                if (navTab == id) { // back to home
                    handleNavigateBackToHome()
                } else { // navigate away
                    handleNavigateAway()
                }
            }
        }
    }

    /**
     * The 10 ms delay runs the checks after the current callback. The layout test is repeated
     * because the entered tab may have changed by then.
     */
    private fun handleNavigateBackToHome() {
        lifecycleScope.launch {
            delay(10)
            if (scrollViewModel.isCurrentLayout(mainViewModel.tabSwitchEnter.value?.id)) {
                if (LiveExoPlayer.isPlayerPrepared()) {
                    if (isFragmentOnTop()) {
                        if (scrollViewModel.lastPlayerStateAfterNavigate) {
                            LiveExoPlayer.safePlay()
                        }
                    }
                } else {
                    // player is not prepared so we execute check player
                    lifecycleScope.launch(Dispatchers.Main) {
                        delay(100)
                        if (isFragmentOnTop()) {
                            if (scrollViewModel.lastPlayerStateAfterNavigate) {
                                Logger.log(
                                    TAG,
                                    "handleNavigateBackToHome: play success and not prepared log 1.2"
                                )
                                delay(300)
                                LiveExoPlayer.sendWatchedEvent()
                                LiveExoPlayer.play()
                                Logger.log(TAG, "handleNavigateBackToHome: stage 1.2, playing")
                            } else {
                                LiveExoPlayer.pause()
                                Logger.log(
                                    TAG,
                                    "handleNavigateBackToHome: fragment on top but last state was paused so we will not play 1.3"
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The play state is read before clearMediaItems so the flag reflects what the user left, not
     * the cleared player.
     */
    private fun handleNavigateAway() {
        scrollViewModel.livePlayer?.let {
            Logger.log(TAG, "navigate away")
            LiveExoPlayer.sendWatchedEvent()
            scrollViewModel.setLastPlayerSateAfterNavigate(LiveExoPlayer.isPlaying())
            clearMediaItems()
        }
    }

    /**
     * An index of -1 means no row to refresh. The channel row is redrawn with a payload so only
     * its selection changes, while the player row is fully rebound and the new channel is loaded
     * with forced playback. Example: channelsIndex 3 and playerIndex -1 redraws only row 3 and
     * does not reload.
     */
    private fun updateScrollLayout(liveChannelSelectionUpdate: LiveChannelSelectionUpdate) {
        LiveExoPlayer.setPlaybackLocked(false)
        if (liveChannelSelectionUpdate.channelsIndex != -1)
            scrollLayoutAdapter?.notifyItemChanged(
                liveChannelSelectionUpdate.channelsIndex,
                ScrollLayoutAdapter.Payloads.UPDATE_CHANNEL_SELECTION
            )
        if (liveChannelSelectionUpdate.playerIndex != -1) {
            scrollLayoutAdapter?.notifyItemChanged(liveChannelSelectionUpdate.playerIndex)
            // New channel selected, load it and start playback
            checkPlayer(prepare = true, forcePlayback = true)
        }
    }

    /**
     * Builds the adapter once. The three interactors send channel taps, fullscreen taps and
     * view-all taps back into this fragment.
     */
    private fun setScrollLayoutAdapter(
        content: MutableList<CategorySimplified>,
        backgroundColor: String?,
        openAsSeries: Boolean,
        categoryTitleColor: String?,
        categoryTitleBackgroundColor: String?
    ) {
        scrollLayoutAdapter = ScrollLayoutAdapter(
            context = requireContext(),
            categories = content,
            glide = Glide.with(this),
            showBottomNav = mainViewModel.bottomNavVisible,
            bottomNavPadding = mainViewModel.bottomNavHeight,
            backgroundColor = backgroundColor,
            openAsSeries = openAsSeries,
            categoryTitleColor = categoryTitleColor,
            categoryTitleBackgroundColor = categoryTitleBackgroundColor,
            layoutName = layoutName ?: "",
            liveChannelInteractor = object : LiveChannelInteractor {
                // The watched event for the old channel is sent, and Polynet is disposed, before
                // the view model is asked to switch.
                override fun onLiveChannelClicked(liveChannel: LiveChannel) {
                    LiveExoPlayer.sendWatchedEvent()
                    LiveExoPlayer.disposePolynet()
                    scrollViewModel.switchChannel(liveChannel)
                }
            },
            livePlayerInteractor = object : LivePlayerViewHolder.Interactor {
                // If the last player error is set, the error dialog is shown instead of opening
                // fullscreen.
                override fun onFullscreenClick(livePlayer: LivePlayer) {
                    val error = scrollViewModel.lastLivePlayerError
                    if (error == null) {
                        openFullscreenPlayer(livePlayer)
                    } else {
                        handlePlayerErrors(error)
                    }
                }
            },
            categoryViewAllInteractor = object : CategoryViewHolder.Interactor {
                override fun onViewAllClicked(categoryId: String) {
                    handleViewAllClicked(categoryId)
                }
            },
        )
        with(binding.appLayoutScrollRv) {
            // view type 2 is never kept in the recycled pool
            recycledViewPool.setMaxRecycledViews(2, 0)
            scrollLayoutAdapter?.let {
                adapter = it
                // isPlayerVisible casts this manager to LinearLayoutManager, so replacing it with
                // another type would break that cast.
                layoutManager = LinearLayoutManager(this@AppLayoutScrollFragment.context)
            }
        }
    }

    /**
     * blured is local to the listener, so each listener keeps its own flag. The tab layout blur is
     * posted once on the first downward scroll and cleared once the list is back at the top.
     */
    private fun setScrollListener() {
        var blured = false
        binding.appLayoutScrollRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                when {
                    // A positive dy means the content moved up, which is the user scrolling down.
                    dy > 0 -> if (!blured) {
                        mainViewModel.blurTabLayout.postValue(true)
                        blured = true
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(-1) is false only when the list is at its very top.
                if (!binding.appLayoutScrollRv.canScrollVertically(-1)) {
                    mainViewModel.blurTabLayout.postValue(false)
                    blured = false
                }
                // Runs on every scroll state change. Because prepare is false, a player that is
                // already prepared is not reloaded: it just plays when its row is visible and
                // pauses otherwise.
                checkPlayer(prepare = false)
            }
        })

        // The 100 ms delay lets the list lay out before the first visibility check reads the
        // visible range.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(100)
            checkPlayerAndPrepare()
        }
    }

    /**
     * The lock is taken on this fragment instance. The player is loaded only when it is not
     * already prepared, so repeated calls do not restart the stream.
     */
    private fun checkPlayerAndPrepare() = synchronized(this) {
        if (!LiveExoPlayer.isPlayerPrepared()) {
            checkPlayer(prepare = true)
        }
    }

    /**
     * Nothing happens until the view model knows the player's position. A visible, uncovered row
     * loads the player if needed and plays it, or pauses it when there is no player, no URL or
     * this is not the current layout. A hidden or covered row is paused, after an optional
     * preload.
     */
    private fun checkPlayer(prepare: Boolean, forcePlayback: Boolean = false) {
        val playerPosition = scrollViewModel.playerPosition
        Logger.log(
            TAG,
            "checkPlayer: playerPosition = $playerPosition, prepare = $prepare, forcePlayback = $forcePlayback"
        )

        if (playerPosition != null) {
            val playerVisible = isPlayerVisible(playerPosition)
            val livePlayer = scrollViewModel.livePlayer
            val url = livePlayer?.resolvedUrl
            Logger.log(
                TAG,
                "checkPlayer: isPlayerVisible = $playerVisible, isFragmentOnTop = ${isFragmentOnTop()}"
            )

            if (playerVisible && isFragmentOnTop()) {
                val isCurrentLayout =
                    scrollViewModel.isCurrentLayout(mainViewModel.tabSwitchEnter.value?.id)
                Logger.log(
                    TAG,
                    "checkPlayer: livePlayer = $livePlayer, url = $url, isCurrentLayout = $isCurrentLayout"
                )

                if (livePlayer == null
                    || url == null
                    || url.isEmpty()
                    || !isCurrentLayout
                ) {
                    Logger.log(TAG, "pause live player log 2")
                    LiveExoPlayer.pause()
                    return
                }

                // With prepare false, an already prepared stream keeps playing instead of being
                // reloaded on every scroll.
                if (prepare || !LiveExoPlayer.isPlayerPrepared()) {
                    LiveExoPlayer.load(
                        videoUri = url,
                        analyticsParams = AnalyticsUtil.getProgramAnalyticsParams(
                            livePlayer.program,
                            layoutName = layoutName,
                            category = "Live Player",
                            multiview = true
                        ),
                        hasSystem73 = livePlayer.program.system73,
                        context = requireContext(),
                        channelId = livePlayer.program.channelId
                    )
                }
                // A forced play follows a channel switch. Otherwise safePlay is used.
                if (forcePlayback) {
                    LiveExoPlayer.play()
                } else {
                    LiveExoPlayer.safePlay()
                }
            } else {
                // Load the player without playing if prepare is true and forcePlayback is true
                if (prepare && forcePlayback && livePlayer != null && url != null) {
                    LiveExoPlayer.load(
                        videoUri = url,
                        analyticsParams = AnalyticsUtil.getProgramAnalyticsParams(
                            livePlayer.program,
                            layoutName = layoutName,
                            category = "Live Player",
                            multiview = true
                        ),
                        hasSystem73 = livePlayer.program.system73,
                        context = requireContext(),
                        channelId = livePlayer.program.channelId
                    )
                }
                Logger.log(TAG, "pause live player log 3")
                LiveExoPlayer.pause()
            }
        }
    }

    /**
     * A partially visible row counts as visible. Example: visible positions 0 to 2 and a player at
     * 1 gives true, while a player at 4 gives false. A null position gives false.
     */
    private fun isPlayerVisible(playerPosition: Int?): Boolean {
        playerPosition?.let { position ->
            val layoutManager = binding.appLayoutScrollRv.layoutManager as LinearLayoutManager
            val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
            val lastVisibleItem = layoutManager.findLastVisibleItemPosition()

            if (position in firstVisibleItem..lastVisibleItem) return true
        }

        return false
    }

    /**
     * FinishPlayerActivity is emitted first, and PlayerActivity starts after 1000 ms only if the
     * fragment is still added. The channel id is used as the player id, and a missing URL or title
     * becomes an empty string.
     */
    private fun openFullscreenPlayer(livePlayer: LivePlayer) {
        AppEventBus.tryEmit(AppEvent.FinishPlayerActivity)

        with(livePlayer.program) {
            val analyticsParams = AnalyticsUtil.getProgramAnalyticsParams(
                program = this,
                layoutName = layoutName,
                category = "Live Player",
                multiview = false
            )

            val path: String = channelId
            val url: String = livePlayer.resolvedUrl ?: ""
            val title: String = dataInfo?.name ?: ""

            val initialParams = PlayerParams(
                id = path,
                url = url,
                title = title,
                type = "channel",
                analytics = analyticsParams,
                isFromLiveChannels = true,
                categoriesMetadata = null,
                vodInTabList = ArrayList(),
                system73 = system73
            )

            // onDestroyView removes this pending launch through the handler.
            handler.postDelayed({
                if (isAdded && context != null) {
                    context?.let {
                        startActivity(PlayerActivity.newInstance(it, initialParams))
                    }
                }
            }, 1000)
        }
    }

    /**
     * Runs in the view's scope, so leaving the view cancels the fetch. A null or empty result and
     * any exception are only logged, so the user sees nothing in those cases.
     */
    private fun handleViewAllClicked(categoryId: String) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                Logger.log(TAG, "View All clicked for category: $categoryId")

                val content = scrollViewModel.fetchVodsByCategoryFilter(categoryId)

                if (content != null && content.isNotEmpty()) {
                    Logger.log(TAG, "Successfully fetched ${content.size} items for category: $categoryId")

                    val category = scrollViewModel.getCategoryById(categoryId)
                    val categoryTitle = category?.getCategoryName() ?: ""
                    val imageType = category?.categoryImageType

                    openCategoryViewAllFragment(categoryTitle, content, imageType)
                } else {
                    Logger.log(TAG, "Failed to fetch content for category: $categoryId")
                }
            } catch (e: Exception) {
                Logger.log(TAG, "Error fetching view all content: ${e.message}")
            }
        }
    }

    private fun openCategoryViewAllFragment(
        categoryTitle: String,
        contentList: List<ContentSimplified>,
        imageType: String?
    ) {
        // The list is copied into an ArrayList for newInstance.
        val fragment = CategoryViewAllFragment.newInstance(
            categoryTitle = categoryTitle,
            contentList = ArrayList(contentList),
            imageType = imageType
        )

        // The fragment is added to the activity's home container rather than replacing it, so this
        // fragment stays underneath. The back stack entry lets Back remove the added fragment.
        requireActivity().supportFragmentManager
            .beginTransaction()
            .setReorderingAllowed(true)
            .add(R.id.home_fragment_container, fragment)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Does the same as navigating away: the state is recorded before clearing, so the RESUMED
     * check in checkStateOnResume can restore it.
     */
    override fun onPause() {
        super.onPause()
        scrollViewModel.livePlayer?.let {
            Logger.log(TAG, "onPause")
            LiveExoPlayer.sendWatchedEvent()
            scrollViewModel.setLastPlayerSateAfterNavigate(LiveExoPlayer.isPlaying())
            clearMediaItems()
        }
    }

    private fun clearMediaItems() {
        LiveExoPlayer.clearMediaItems()
    }

    /**
     * Clearing the adapter makes the next view build a new adapter and attach a new scroll
     * listener. Removing the handler callbacks cancels a pending fullscreen launch.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        scrollLayoutAdapter = null
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * No texts are set here; the dialog texts are read from AppController.stringsMap when each
     * dialog is shown.
     */
    override fun populateTexts() {}

    companion object {
        @JvmStatic
        fun newInstance(id: String, layoutNameForAnalytics: String) =
            AppLayoutScrollFragment().apply {
                // These keys must match the ones read in onViewCreated.
                arguments = Bundle().apply {
                    putSerializable("app_layout_id", id)
                    putString("layout_name", layoutNameForAnalytics)
                }
            }
    }
}
