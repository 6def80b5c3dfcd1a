/*
 * Hosts the app's main screen, where tabs configured by the backend are fragments that are shown
 * or hidden, overlays stack above them, and a podcast mini player and floating buttons sit on top.
 * Each navigation config from the view model runs checkAndSetupScreen, which rebuilds the menu and
 * then, after layout, selects a tab and opens the launch extras on a fresh start. Every tab switch
 * goes through the bar's selection listener into selectTab, so code that changes tabs uses
 * selectNavTab. Clicks from child screens arrive through the interactor interfaces and end in an
 * overlay, a details sheet, or PlayerActivity after the URL is resolved.
 */
package com.garrilin.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import androidx.activity.enableEdgeToEdge
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.data.ResellerProvider
import com.garrilin.databinding.ActivityMainBinding
import com.garrilin.enums.BottomNavItems
import com.garrilin.enums.FullScreenStoriesLayoutType
import com.garrilin.enums.SearchType
import com.garrilin.enums.StoriesLayoutType
import com.garrilin.events.AppEvent
import com.garrilin.events.AppEventBus
import com.garrilin.interfaces.BibleInteractor
import com.garrilin.interfaces.BuyVodDialogInteractor
import com.garrilin.interfaces.MainActivityInterface
import com.garrilin.interfaces.StoriesInteractor
import com.garrilin.interfaces.epg.EpgFragmentInteractor
import com.garrilin.models.bottom_navigation.BottomNavItem
import com.garrilin.models.Podcast
import com.garrilin.models.community.CommunityCommentReplyInfo
import com.garrilin.models.content.ContentSimplified
import com.garrilin.models.player.PlayerParams
import com.garrilin.player.PlayerActivity
import com.garrilin.repositories.ResellerRepository
import com.garrilin.repositories.StoriesRepository
import com.garrilin.service.stories.StoriesManager
import com.garrilin.ui.activity.stories.CreateStoryActivity
import com.garrilin.ui.fragments.NotificationsFragment
import com.garrilin.ui.fragments.app_layout.AppLayoutSubFragment
import com.garrilin.ui.fragments.app_layout.HomeFragment
import com.garrilin.ui.fragments.app_layout.SeriesLayoutContainerFragment
import com.garrilin.ui.fragments.community.CommunityBaseFragment
import com.garrilin.ui.fragments.downloads.DownloadsFragment
import com.garrilin.viewmodels.ConfigurationManager
import com.garrilin.ui.fragments.inside_iq.InsideIQBottomSheetFragment
import com.garrilin.ui.fragments.my_library.MyLibraryFragment
import com.garrilin.ui.fragments.search.stories.DisplayStoriesResultsFragment
import com.garrilin.ui.fragments.search.stories.ScrollSearchStoriesFragment
import com.garrilin.ui.fragments.search.stories.SearchStoriesBaseFragment
import com.garrilin.ui.fragments.search.vods.SearchVodsBaseFragment
import com.garrilin.ui.fragments.settings.SettingsBaseFragment
import com.garrilin.ui.fragments.stories.StoriesTabLayoutFragment
import com.garrilin.ui.fragments.stories.series_tab.SeriesScrollFragment
import com.garrilin.ui.fragments.vod_details.VodDetailsContainerFragment
import com.garrilin.utils.AnalyticsUtil
import com.garrilin.utils.BannerUtil
import com.garrilin.utils.ConnectivityHelper
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.StoriesUtil
import com.garrilin.utils.TransformModelUtil
import com.garrilin.viewmodels.MainViewModel
import com.garrilin.viewmodels.StoriesViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The main screen: a bottom navigation built from the backend's items, one screen per tab, and the
 * overlays (search, settings, details, stories) that the tabs ask for through [MainViewModel].
 * Notification and deep-link extras handed on by the splash screen are opened once the tabs exist.
 */
class MainActivity : BaseActivity(), MainActivityInterface, EpgFragmentInteractor, BibleInteractor,
    StoriesInteractor, BuyVodDialogInteractor {

    val TAG = MainActivity::class.java.simpleName

    private lateinit var binding: ActivityMainBinding
    /**
     * This is obtained with ViewModelProvider(this), so it is scoped to the activity and survives
     * recreation.
     */
    lateinit var mainViewModel: MainViewModel

    /** Items the bottom navigation shows, at most five, in backend order. */
    var bottomNavItems: MutableList<BottomNavItem> = mutableListOf()

    /** The splash extras are opened once, after the first navigation setup. */
    private var extrasHandled = false

    /** The mini player's own player and what it plays; made when the first podcast is played. */
    private var podcastPlayer: ExoPlayer? = null
    /**
     * Remembered so that a repeated delivery of the same podcast with the same flag does not
     * reload the player.
     */
    private var playingPodcast: Podcast? = null
    private var playingOffline = false

    /** The load of the features the user's plans give, which the stories' first page waits for. */
    private var userServicesLoad: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        // Inflated before super.onCreate because BaseActivity calls populateTexts from there.
        binding = ActivityMainBinding.inflate(layoutInflater)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        mainViewModel = ViewModelProvider(this)[MainViewModel::class.java]
        // A saved state means the activity is being recreated, so the launch extras were already
        // handled and are not replayed.
        extrasHandled = savedInstanceState != null

        setBackground(binding.mainBottomNavigation, this)
        // The podcast mini player stays hidden until podcast playback lands here.
        binding.mainMiniPlayerWrapper.isVisible = false
        setupMiniPlayer()
        setupFloatingButtons()
        // Maps the chosen menu id back to its tab tag. Returning false, for an unknown id or a tab
        // that selectTab refuses, keeps the previous item selected.
        binding.mainBottomNavigation.setOnItemSelectedListener { item ->
            val tag = NAV_TABS.entries.firstOrNull { it.value.first == item.itemId }?.key
            tag != null && selectTab(tag)
        }
        setupObservers()
        // Both collectors run in the lifecycle scope and are cancelled when the activity is
        // destroyed.
        lifecycleScope.launch { setupBottomNavigation() }
        lifecycleScope.launch { observeAppEvents() }

        mainViewModel.getFullReseller()
        mainViewModel.getBottomNavigationConfig()
        mainViewModel.getMyPurchases()
        // The features the user's plans unlock (downloads, profiles...) are read from the stored copy by every screen.
        userServicesLoad = lifecycleScope.launch { ConfigurationManager.loadUserServicesConfiguration() }
        // This only happens on first creation, so recreating the activity does not reopen the
        // InsideIQ sheet.
        if (savedInstanceState == null && ResellerProvider.showInsideIQOnStartup()) openInsideIQ()
    }

    /** Tab titles come with the backend's navigation items; the screens set their own texts. */
    override fun populateTexts() {}

    suspend fun setupBottomNavigation() {
        // A newer config cancels unfinished handling of the previous one.
        mainViewModel.bottomNavigationConfig.collectLatest { items ->
            Logger.log(TAG, "Bottom navigation config received: ${items.size} items")
            // Only the first five items are kept.
            bottomNavItems = items.take(5).toMutableList()

            // Runs before the stories request, so getStoriesNextPage sees the new bottomNavItems
            // when it checks for the reels tab.
            checkAndSetupScreen()

            getStoriesNextPage()
        }
    }

    private suspend fun observeAppEvents() {
        AppEventBus.events.collect { event ->
            when (event) {
                is AppEvent.FcmNotificationReceived -> {
                    // The badge is set only when the notifications tab is configured; other events
                    // are ignored.
                    val hasNotificationItem = mainViewModel.bottomNavItems.any { it == BottomNavItems.ITEM_NOTIFICATIONS }
                    // mainViewModel.bottomNavItems is the list that checkAndSetupScreen fills, so
                    // this check follows the latest navigation config.
                    if (hasNotificationItem) {
                        setNotificationsBadge()
                    }
                }
                else -> Unit
            }
        }
    }

    /**
     * onItemClickListener sends channel, radio and trailer content here. Each lookup returns a
     * Result, and getOrNull throws away a failure without logging it.
     */
    suspend fun resolveContentUrl(contentSimplified: ContentSimplified) {
        val contentId = contentSimplified.id
        // Unknown types and failed lookups both leave url null, which is still passed on.
        val url = when (contentSimplified.type) {
            "channel" -> ConnectivityHelper.getChannelURL(contentId, applicationContext).getOrNull()?.url
            "vod" -> ConnectivityHelper.getVodURL(contentId, "", applicationContext).getOrNull()?.url
            "trailer" -> ConnectivityHelper.getTrailerURL(contentId, applicationContext).getOrNull()?.url
            "radio" -> ConnectivityHelper.getRadioURL(contentId, applicationContext).getOrNull()?.url
            else -> null
        }

        // Switch to Main so the UI handler runs on the main thread.
        withContext(Dispatchers.Main) {
            handleContentResponseUi(url, contentSimplified)
        }
    }

    /**
     * Rebuilds the bottom navigation from [bottomNavItems], publishes it to [MainViewModel] for the
     * screens that read it, and shows the selected tab (the first one when it is gone).
     */
    fun checkAndSetupScreen() {
        // The list is cleared and refilled in place rather than replaced. Types missing from
        // NAV_TABS are dropped by mapNotNullTo, so this list can be shorter than the menu.
        mainViewModel.bottomNavItems.clear()
        bottomNavItems.mapNotNullTo(mainViewModel.bottomNavItems) { NAV_TABS[it.type]?.second }
        // This is an empty string when the config has no items.
        mainViewModel.firstFragment = bottomNavItems.firstOrNull()?.type.orEmpty()
        // A single screen needs no navigation bar.
        val showNav = bottomNavItems.size > 1
        mainViewModel.setBottomNavVisibility(showNav)
        binding.mainBottomNavigationBlurView.isVisible = showNav
        // The floating create button appears whenever the config includes a createButton item, in
        // addition to that item's own menu entry.
        binding.mainCreateButton.isVisible = bottomNavItems.any { it.type == "createButton" }

        // Captured before the menu is cleared and rebuilt, so the previous tab can be selected
        // again if the new config still has it.
        val selectedTag = NAV_TABS.entries.firstOrNull { it.value.first == binding.mainBottomNavigation.selectedItemId }?.key
        val menu = binding.mainBottomNavigation.menu
        menu.clear()
        bottomNavItems.forEachIndexed { index, item ->
            val menuItem = menu.add(Menu.NONE, NAV_TABS[item.type]?.first ?: Menu.NONE, index, item.title)
            // Items without an icon fall back to the create icon.
            menuItem.setIcon(item.icon ?: R.drawable.create_short_icon)
        }
        // This runs after the rebuild because the badge belongs to the notifications menu item,
        // which may just have been added or removed.
        setNotificationsBadge()

        // Screens read the bar height when their views are made, so the tab opens after layout.
        binding.root.doOnLayout {
            // Zero when the bar is hidden, so screens do not leave room for it.
            mainViewModel.setBottomNavHeight(if (showNav) binding.mainBottomNavigationBlurView.height else 0)
            // For example, if search was selected and the new config is home and reels, search is
            // gone, so home, the first item, is shown.
            val tag = selectedTag?.takeIf { t -> bottomNavItems.any { it.type == t } } ?: bottomNavItems.firstOrNull()?.type
            tag?.let { selectNavTab(it) }
            // Deferred to this point so that the tabs the extras select already exist. The flag
            // keeps later configs from opening them again.
            if (!extrasHandled) {
                extrasHandled = true
                handleIntentExtras()
            }
        }
    }

    /**
     * Starts the first pages of the For You and Trending feeds, which their screens do not request
     * themselves; only when the reels tab exists, and once until stories are reset again.
     */
    fun getStoriesNextPage() {
        // shouldResetStories acts as a one-shot gate. It is cleared here, so later config
        // emissions skip the request until something sets it again.
        if (!mainViewModel.shouldResetStories || bottomNavItems.none { it.type == "reels" }) return
        mainViewModel.shouldResetStories = false
        // Both page counters go back to zero so both feeds start from their first page.
        PreferencesManager.putForYouStoriesPage(0)
        PreferencesManager.putTrendingStoriesPage(0)
        // A freemium user's first page is as long as the watch limit allows, its last story the premium page,
        // as a refresh of the feed asks it.
        lifecycleScope.launch {
            // Waits for the user services load started in onCreate, because the features read
            // below come from it. A null job means there is nothing to wait for.
            userServicesLoad?.join()
            // The watch limit applies only when selfieAdsOption is not true. A limit of 3 with the
            // option off requests 3 stories, while the option on or no limit requests 5.
            val limit = StoriesUtil.getStoriesWatchLimit()?.takeIf { PreferencesManager.getAvailableFeatures()?.selfieAdsOption != true }
            StoriesManager.getInstance().getNextPage(false, limit ?: 5)
        }
        // Trending starts at once with five stories and does not wait for user services.
        StoriesManager.getInstance().getTrendingStories(false, 5)
    }

    /** Shows the badge on the notifications tab while there are unread notifications. */
    fun setNotificationsBadge() {
        // "notifications" is always a key of NAV_TABS, so getValue cannot throw here.
        val id = NAV_TABS.getValue("notifications").first
        // A config without the notifications tab returns here, before any badge is created.
        if (binding.mainBottomNavigation.menu.findItem(id) == null) return
        binding.mainBottomNavigation.getOrCreateBadge(id).setVisible(PreferencesManager.hasUnreadNotifications())
    }

    /** Plays resolved content; a missing URL means the content could not be resolved. */
    fun handleContentResponseUi(url: String?, contentSimplified: ContentSimplified) {
        // An empty string is treated the same as null.
        if (url.isNullOrEmpty()) {
            somethingWentWrongDialog()
            return
        }
        startPlayer(
            PlayerParams(
                url,
                contentSimplified.getTitleByContentType(),
                contentSimplified.type,
                id = contentSimplified.id,
                analytics = AnalyticsUtil.getAnalyticsParams(contentSimplified),
                showEpg = contentSimplified.showEpg,
                previewImage = contentSimplified.image,
                contentProvider = contentSimplified.contentProvider,
                categoriesMetadata = contentSimplified.categoriesMetadata,
                system73 = contentSimplified.system73,
                likedByUser = contentSimplified.likedByUser,
                hasInWishlist = contentSimplified.hasInWishlist,
                duration = contentSimplified.duration
            )
        )
    }

    override fun onItemClickListener(
        content: ContentSimplified?,
        isFromTabLayout: Boolean,
        fromLayout: String?,
        fromCategory: String?
    ) {
        // fromLayout is written onto the caller's object itself before dispatch.
        if (content == null) return
        content.fromLayout = fromLayout
        when (content.type) {
            "channel", "radio", "trailer" -> lifecycleScope.launch { resolveContentUrl(content) }
            "banner" -> BannerUtil(this).processBannerAction(content.banner, content.url)
            "sub_layout_local_featured_type" -> content.subAppLayoutX?.let {
                // This is added to the back stack, so the back button closes the sub layout.
                addOverlay(AppLayoutSubFragment.newInstance(TransformModelUtil.simplifySingleAppLayout(it)), "app_layout_sub", true)
            }
            "story" -> openStoriesCategory(content.id)
            else -> openVodDetailsBaseFragment(content)
        }
    }

    override fun openVodDetailsBaseFragment(vod: ContentSimplified?, fetchFromCache: Boolean) {
        if (vod == null) return
        // One details sheet at a time: a newer one replaces the open one.
        (supportFragmentManager.findFragmentByTag(VodDetailsContainerFragment.TAG) as? DialogFragment)?.dismiss()
        VodDetailsContainerFragment.newInstance(vod, fetchFromCache)
            .show(supportFragmentManager, VodDetailsContainerFragment.TAG)
    }

    override fun onSeriesLayoutClicked(layoutName: String?) {
        addOverlay(SeriesLayoutContainerFragment.newInstance(layoutName), SeriesLayoutContainerFragment.TAG, true)
    }

    override fun onProgramClicked(params: PlayerParams) {
        startPlayer(params)
    }

    override fun onBibleCloseButtonClick() {
        onBackPressedDispatcher.onBackPressed()
    }

    override fun onItemClick(tab: FullScreenStoriesLayoutType, id: String, title: String) {
        // The tags are the ones the search and story screens look up to close these again.
        when (tab) {
            FullScreenStoriesLayoutType.SERIES ->
                addOverlay(SeriesScrollFragment.newInstance(id, title), "series_click_results_fragment", true)
            FullScreenStoriesLayoutType.TRENDING_SEARCH ->
                addOverlay(ScrollSearchStoriesFragment.newInstance(tab, id, title), "trending_click_results_fragment", false)
            FullScreenStoriesLayoutType.CATEGORIES_SEARCH ->
                addOverlay(DisplayStoriesResultsFragment.newInstance(tab, id, title), "category_click_results_fragment", false)
            FullScreenStoriesLayoutType.HASHTAGS_SEARCH ->
                addOverlay(DisplayStoriesResultsFragment.newInstance(tab, id, title), "hashtag_click_results_fragment", false)
        }
    }

    override fun onStoryClick(tab: FullScreenStoriesLayoutType, id: String, title: String) {
        // Any tab other than CATEGORIES_SEARCH, including SERIES, gets the hashtag tag.
        val tag = if (tab == FullScreenStoriesLayoutType.CATEGORIES_SEARCH) "category_click_story_fragment" else "hashtag_click_story_fragment"
        addOverlay(ScrollSearchStoriesFragment.newInstance(tab, id, title), tag, true)
    }

    override fun onBuySuccess(vod: ContentSimplified) {
        // Reloading the details shows the content with its new access.
        mainViewModel.getMyPurchases()
        openVodDetailsBaseFragment(vod)
    }

    override fun onBuyFailure() {
        somethingWentWrongDialog()
    }

    /** Play/pause and ten-second skips act on the mini player's podcast. */
    private fun setupMiniPlayer() {
        binding.bottomSheet.podcastRewind.setImageResource(R.drawable.ic_baseline_replay_10_24)
        binding.bottomSheet.podcastForward.setImageResource(R.drawable.ic_baseline_forward_10_24)
        binding.bottomSheet.podcastPlayPause.setOnClickListener {
            // Toggling playWhenReady pauses or resumes at the current position, and the icon is
            // redrawn right after.
            podcastPlayer?.let { it.playWhenReady = !it.playWhenReady; showPlayPause() }
        }
        // Skips use the ten-second increments the player was built with. Before the first podcast
        // the player is null, so these taps do nothing.
        binding.bottomSheet.podcastRewind.setOnClickListener { podcastPlayer?.seekBack() }
        binding.bottomSheet.podcastForward.setOnClickListener { podcastPlayer?.seekForward() }
    }

    /**
     * Shows [podcast] in the mini player and plays it. The view model hands the same podcast on once
     * more with its offline flag, which does not restart it.
     */
    private fun playPodcast(podcast: Podcast, offline: Boolean) {
        // This is an identity comparison. Only the very same object with the same flag is skipped,
        // so an equal but separate Podcast instance restarts playback.
        if (podcast === playingPodcast && offline == playingOffline) return
        playingPodcast = podcast
        playingOffline = offline
        // One player is built on first use and reused for every later podcast. Setting a new
        // source replaces the previous one.
        val player = podcastPlayer ?: ExoPlayer.Builder(this).setSeekBackIncrementMs(SKIP_MS)
            .setSeekForwardIncrementMs(SKIP_MS).build().also { podcastPlayer = it }
        binding.mainMiniPlayerWrapper.isVisible = true
        binding.bottomSheet.podcastTitle.text = podcast.title
        binding.bottomSheet.podcastDesc.text = podcast.desc
        Glide.with(this).load(podcast.image).into(binding.bottomSheet.podcastIv)
        if (offline) {
            // A downloaded podcast is read from the podcasts' download cache alone.
            val cache = CacheDataSource.Factory().setCache(AppController.podcastsDownloadCache).setUpstreamDataSourceFactory(null)
            player.setMediaSource(ProgressiveMediaSource.Factory(cache).createMediaSource(MediaItem.fromUri(podcast.url)))
        } else {
            player.setMediaItem(MediaItem.fromUri(podcast.url))
        }
        // prepare is called after the source is set, and play then starts once enough is buffered.
        player.prepare()
        player.play()
        showPlayPause()
    }

    private fun showPlayPause() {
        // This reflects the requested state rather than actual playback, so the pause icon shows
        // while buffering.
        val playing = podcastPlayer?.playWhenReady == true
        binding.bottomSheet.podcastPlayPause.setImageResource(
            if (playing) R.drawable.ic_baseline_pause_24 else R.drawable.ic_baseline_play_arrow_24
        )
    }

    override fun onDestroy() {
        // Frees the player's resources along with the activity.
        podcastPlayer?.release()
        podcastPlayer = null
        super.onDestroy()
    }

    private fun setupFloatingButtons() {
        binding.mainCreateButton.setImageResource(R.drawable.create_short_icon)
        binding.mainCreateButton.setOnClickListener { startActivity(Intent(this, CreateStoryActivity::class.java)) }
        binding.mainInsideIqButton.setImageResource(R.drawable.chat_gpt_icon)
        binding.mainInsideIqButton.setOnClickListener { openInsideIQ() }
        binding.mainWhatsappButton.setImageResource(R.drawable.whatsapp_icon)
        // Visibility comes from the reseller settings and is set only once, at creation.
        binding.mainWhatsappButton.isVisible = ResellerProvider.showWhatsAppIcon()
        binding.mainWhatsappButton.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/"))) }
    }

    private fun setupObservers() {
        // A null value counts as hidden.
        mainViewModel.showProgressBar.observe(this) { binding.mainProgressLayout.isVisible = it == true }
        mainViewModel.resellerResult.observe(this) {
            // The observed value itself is ignored and the cached reseller is read instead. A
            // missing reseller hides both podcasts and the InsideIQ button.
            val reseller = ResellerRepository.getCachedFullReseller()
            mainViewModel.setPodcastsVisibility(reseller?.showPodcasts == true)
            binding.mainInsideIqButton.isVisible = reseller?.showInsideIqHome == true
        }
        mainViewModel.updateNotificationsBadge.observe(this) { setNotificationsBadge() }
        // The podcast comes before its offline flag; it plays once the flag is known.
        mainViewModel.podcastInfo.observe(this) { info -> info?.first?.let { podcast -> info.second?.let { playPodcast(podcast, it) } } }
        mainViewModel.openSettingsFragment.observe(this) { open ->
            if (open == true) addOverlay(SettingsBaseFragment(), "settings_base_fragment", true)
        }
        mainViewModel.openSearchFragment.observe(this) { info ->
            if (info == null || !info.open) return@observe
            when (info.searchType) {
                SearchType.VODS_SEARCH -> addOverlay(SearchVodsBaseFragment.newInstance(false), "search_vods_base_fragment", true)
                SearchType.STORIES_SEARCH -> addOverlay(SearchStoriesBaseFragment.newInstance(info.query), "search_stories_base_fragment", true)
            }
        }
        mainViewModel.openMyStories.observe(this) { story ->
            story ?: return@observe
            // Cleared, so a recreated screen does not open the story again.
            mainViewModel.openMyStories.value = null
            // The whole back stack is popped so that overlays close before the reels tab shows the
            // story.
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            selectNavTab("reels")
            StoriesManager.getInstance().loadStory(story)
        }
        mainViewModel.notificationClicked.observe(this) { notification ->
            notification ?: return@observe
            val topicId = notification.topicId
            val subTopicId = notification.subTopicId
            val commentId = notification.commentId
            val replyId = notification.replyId
            // A reply target needs all four ids. Otherwise the notification falls back to its
            // content, and openContentById ignores a null or empty id.
            if (topicId != null && subTopicId != null && commentId != null && replyId != null) {
                openCommunityReply(CommunityCommentReplyInfo(topicId, subTopicId, commentId, replyId))
            } else {
                openContentById(notification.contentType, notification.contentId)
            }
        }
        mainViewModel.gptContentLinkClicked.observe(this) { link ->
            link?.let { openContentById(it.second, it.first) }
        }
    }

    /** Opens what the splash screen found in the notification or deep link. */
    private fun handleIntentExtras() {
        // Each key is checked separately, so when several are present they all act, in this order.
        val extras = intent.extras ?: return
        extras.getString("notification_open_vod")?.let { openContentById("vod", it) }
        extras.getString("notification_open_radio")?.let { openContentById("radio", it) }
        extras.getString("notification_open_channel")?.let { openContentById("channel", it) }
        extras.getString("deeplink_vod_details")?.let { openContentById("vod", it) }
        extras.getString("deeplink_story")?.let { openStory(it) }
        // These flags arrive as the text "true", not as booleans.
        if (extras.getString("notification_open_community") == "true") selectNavTab("community")
        if (extras.getString("notification_open_comment") == "true") {
            val topicId = extras.getString("notification_intent_topic_id")
            val subTopicId = extras.getString("notification_intent_subtopic_id")
            val commentId = extras.getString("notification_intent_comment_id")
            val replyId = extras.getString("notification_intent_reply_id")
            if (topicId != null && subTopicId != null && commentId != null && replyId != null) {
                openCommunityReply(CommunityCommentReplyInfo(topicId, subTopicId, commentId, replyId))
            } else {
                selectNavTab("community")
            }
        }
    }

    /** Content known only by id: details load it, players resolve its URL. */
    private fun openContentById(type: String?, id: String?) {
        if (id.isNullOrEmpty()) return
        // This routes through onItemClickListener so the type decides the outcome: channel, radio
        // and trailer are resolved and played, while vod, any other type and a null type open
        // details.
        onItemClickListener(ContentSimplified(id = id, type = type, lastWatchedVodId = ""), false, null, null)
    }

    private fun openCommunityReply(info: CommunityCommentReplyInfo) {
        // The tab is selected first, and the view model then carries the reply target to the
        // community screen.
        selectNavTab("community")
        mainViewModel.openCommunityCommentReply(info)
    }

    /** Loads the story and shows it in the reels tab. */
    private fun openStory(id: String) {
        lifecycleScope.launch {
            // A failure is dropped silently. On success the reels tab is selected and then the
            // story is loaded.
            StoriesRepository().getStoryById(id).onSuccess { story ->
                selectNavTab("reels")
                StoriesManager.getInstance().loadStory(story)
            }
        }
    }

    /**
     * A story category of the home tab's stories row: the reels tab's categories page opens it, as
     * its own list does, from the view model's category list.
     */
    private fun openStoriesCategory(id: String) {
        // Obtained with ViewModelProvider(this), so it is the activity-scoped StoriesViewModel
        // instance.
        val storiesViewModel = ViewModelProvider(this)[StoriesViewModel::class.java]
        // The list is set before the tab switch so that the categories page can find it when it
        // opens.
        storiesViewModel.categoryIdList = listOf(id)
        selectNavTab("reels")
        storiesViewModel.openStoriesTab.value = StoriesLayoutType.CATEGORIES
    }

    /** Selects a tab through the bar, so the bar and the screen stay in step. */
    private fun selectNavTab(tag: String) {
        val id = NAV_TABS[tag]?.first ?: return
        // Setting selectedItemId fires the bar's selection listener, which runs selectTab. Tags
        // that are not in the current menu are ignored.
        if (binding.mainBottomNavigation.menu.findItem(id) != null) binding.mainBottomNavigation.selectedItemId = id
    }

    /**
     * Shows the screen of a tab, keeping the other tabs' screens alive but hidden. Returns false for
     * the create button and for tabs without a screen, so the bar does not select them.
     */
    private fun selectTab(tag: String): Boolean {
        // Opens the creation screen instead. Returning false leaves the previous tab highlighted.
        if (tag == "createButton") {
            startActivity(Intent(this, CreateStoryActivity::class.java))
            return false
        }
        // A fragment already carrying this tag is reused, which keeps its state. Otherwise a new
        // one is made, and a tag without a screen, such as series, returns false.
        val fragment = supportFragmentManager.findFragmentByTag(tag) ?: tabFragment(tag) ?: return false
        val transaction = supportFragmentManager.beginTransaction().setReorderingAllowed(true)
        // The other tabs' fragments are hidden, not removed, so they keep their state.
        NAV_TABS.keys.mapNotNull { supportFragmentManager.findFragmentByTag(it) }
            .filter { it != fragment }
            .forEach { transaction.hide(it) }
        // The screen is shown if it is already added, or otherwise added under its tag.
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.mainNavFragmentContainer, fragment, tag)
        // At once, so a second selection finds this screen by its tag instead of adding another.
        transaction.commitNow()
        // These flags change only after the transaction has committed.
        mainViewModel.homeIsSelectedFragment = tag == "home"
        // The tab is reported by its menu id as text, not by its tag.
        mainViewModel.tabSwitched(NAV_TABS.getValue(tag).first.toString())
        return true
    }

    /** The screen of each tab; series waits for its screen and stays inert. */
    private fun tabFragment(tag: String): Fragment? = when (tag) {
        "home" -> HomeFragment()
        "search" -> SearchVodsBaseFragment.newInstance(true)
        "myList" -> MyLibraryFragment.newInstance("from_screen_main")
        "reels" -> StoriesTabLayoutFragment()
        "community" -> CommunityBaseFragment()
        "notifications" -> NotificationsFragment.newInstance("from_screen_main")
        "downloads" -> DownloadsFragment.newInstance("from_screen_main")
        else -> null
    }

    /** Adds a screen over the tabs; with [backStack] the back button closes it. */
    private fun addOverlay(fragment: Fragment, tag: String, backStack: Boolean) {
        // A request for a tag that is already present is ignored, so repeated taps do not stack
        // duplicate screens.
        if (supportFragmentManager.findFragmentByTag(tag) != null) return
        val transaction = supportFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .add(R.id.overlay_fragment_container, fragment, tag)
        // The back stack entry is named after the tag.
        if (backStack) transaction.addToBackStack(tag)
        transaction.commit()
    }

    private fun startPlayer(params: PlayerParams) {
        startActivity(PlayerActivity.newInstance(this, params))
    }

    private fun openInsideIQ() {
        InsideIQBottomSheetFragment.newInstance("main", null)
            .show(supportFragmentManager, InsideIQBottomSheetFragment.TAG)
    }

    companion object {
        /**
         * Ten seconds, used for both the backward and the forward skip.
         */
        private const val SKIP_MS = 10_000L

        /** Backend tab tag -> menu id and the tab kind the screens check. */
        private val NAV_TABS = mapOf(
            "home" to (R.id.nav_action_home to BottomNavItems.ITEM_HOME),
            "search" to (R.id.nav_action_search to BottomNavItems.ITEM_SEARCH),
            "myList" to (R.id.nav_action_my_list to BottomNavItems.ITEM_MY_LIBRARY),
            "createButton" to (R.id.nav_action_create_story to BottomNavItems.ITEM_CREATE_STORY),
            "reels" to (R.id.nav_action_stories to BottomNavItems.ITEM_STORIES),
            "community" to (R.id.nav_action_community to BottomNavItems.ITEM_COMMUNITY),
            "downloads" to (R.id.nav_action_downloads to BottomNavItems.ITEM_DOWNLOADS),
            "notifications" to (R.id.nav_action_notifications to BottomNavItems.ITEM_NOTIFICATIONS),
            "series" to (R.id.nav_action_micro_series to BottomNavItems.ITEM_MICRO_SERIES)
        )
    }
}
