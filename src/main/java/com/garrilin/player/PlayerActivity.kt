/*
 * Runs full-screen playback of VODs, trailers, channel streams and downloads on the shared
 * ExoPlayerSingleton. onCreate takes the PlayerParams from PlayerParamsRepository using the
 * intent's key. startPlayback then binds the content controls and plays the URL directly, or lets
 * the playlist parse deliver it on playerViewModel.url; both paths end in playUrl. PlayerEvents
 * sends the started event once per playback and triggers the single inside-ad request. Programme
 * clicks, programme updates and related trailers all re-enter startPlayback, and the first and
 * last of them report progress of what was left. When the activity finishes, onDestroy reports
 * progress, frees the stream slot, releases the player and drops the stored params.
 */
package com.garrilin.player

import android.app.PictureInPictureParams
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.adapter.player.PlayerRelatedContentItemsAdapter
import com.garrilin.adapter.player.PlayerRelatedContentTitlesAdapter
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.data.ResellerProvider
import com.garrilin.databinding.ActivityPlayerBinding
import com.garrilin.enums.InsideAdState
import com.garrilin.insidead.InsideAdSdk
import com.garrilin.insidead.InsideAdView
import com.garrilin.insidead.models.InsideAd
import com.garrilin.interfaces.BibleInteractor
import com.garrilin.interfaces.ChatFragmentInteractor
import com.garrilin.interfaces.PlayerInteractor
import com.garrilin.interfaces.SubtitlesDialogInterface
import com.garrilin.interfaces.epg.EpgFragmentInteractor
import com.garrilin.models.ContinueWatchingInfo
import com.garrilin.models.content.ContentSimplified
import com.garrilin.models.player.PlayerParams
import com.garrilin.repositories.PlayerParamsRepository
import com.garrilin.service.PlaybackService
import com.garrilin.ui.activity.BaseActivity
import com.garrilin.ui.dialogs.SubtitlesDialog
import com.garrilin.ui.fragments.ChatFragment
import com.garrilin.ui.fragments.EpgFragment
import com.garrilin.ui.fragments.bible.BibleFragment
import com.garrilin.utils.AnalyticsUtil
import com.garrilin.utils.ContentUtil
import com.garrilin.utils.DateTimeUtil
import com.garrilin.utils.DeviceUtil
import com.garrilin.utils.EpgUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.UserUtil
import com.garrilin.utils.constants.IntentKeys
import com.garrilin.viewmodels.VodViewModel
import com.garrilin.workmanager.ContinueWatchingWorker
import com.google.android.gms.cast.framework.CastContext
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * Full-screen player for VODs, trailers, channels and downloads, on the shared ExoPlayerSingleton.
 * Side panels (chat, TV guide, Bible) live in their containers of the binding; progress goes back
 * to the screen that opened it through [PlayerInteractor].
 */
class PlayerActivity : BaseActivity(), EpgFragmentInteractor, ChatFragmentInteractor, BibleInteractor,
    SubtitlesDialogInterface {

    val TAG: String = PlayerActivity::class.java.simpleName

    lateinit var binding: ActivityPlayerBinding
    var playerParams: PlayerParams? = null
    val playerViewModel: PlayerViewModel by viewModels()
    private val vodViewModel: VodViewModel by viewModels()
    /**
     * Obtained in onCreate; nothing else in this class reads it.
     */
    lateinit var mCastContext: CastContext
    lateinit var exoPlayerSingleton: ExoPlayerSingleton
    lateinit var insideAdView: InsideAdView
    var insideAdState: InsideAdState = InsideAdState.NONE
    /**
     * Held so onDestroy can dismiss a popup that is still showing; the popup's dismiss listener
     * sets it back to null.
     */
    var rcPopupWindow: PopupWindow? = null
    /**
     * Kept in step with the controller by the visibility listener set in setupControls.
     */
    var controlsVisible = false

    /**
     * Kept so that onDestroy, when finishing, can remove the params stored under this key.
     */
    private var paramsKey: String? = null
    /**
     * Set by the first request and never reset, so switching content through startPlayback does
     * not ask for a second ad on this screen.
     */
    private var adRequested = false
    /**
     * startPlayback clears this flag, so every new stream sends its own started event.
     */
    private var startedSent = false
    /**
     * A single instance, so playUrl can remove it before adding it again and the shared player
     * never holds it twice.
     */
    private val playerListener = PlayerEvents()

    companion object {
        /** Weak, so a details screen closed meanwhile is not kept alive by the player. */
        private var playerInteractor: WeakReference<PlayerInteractor>? = null

        /** The rewind and forward buttons' step. */
        private const val SEEK_STEP_MS = 10_000L

        // Replaces any earlier interactor; reportProgress reads it each time through the weak
        // reference.
        fun setPlayerInteractor(interactor: PlayerInteractor) {
            playerInteractor = WeakReference(interactor)
        }

        /**
         * The params stay in PlayerParamsRepository and only their key travels in the intent: tab
         * lists can be too large for a Binder transaction, and not every model in them is Serializable.
         */
        fun newInstance(context: Context, playerParams: PlayerParams): Intent =
            Intent(context, PlayerActivity::class.java)
                .putExtra(IntentKeys.PLAYER_PARAMS_KEY, PlayerParamsRepository.storeParams(playerParams))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityPlayerBinding.inflate(layoutInflater)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        paramsKey = intent.getStringExtra(IntentKeys.PLAYER_PARAMS_KEY)
        // The params are only read here; they leave the repository in onDestroy, and only when the
        // activity finishes.
        playerParams = paramsKey?.let { PlayerParamsRepository.retrieveParams(it) }
        mCastContext = CastContext.getSharedInstance(this)
        exoPlayerSingleton = ExoPlayerSingleton.getInstance(applicationContext)
        insideAdView = InsideAdView(this)
        // Every overlay and side panel starts hidden: openPanel shows the panels, and
        // handleInsideAdLoaded shows the ad container.
        binding.insideAdContainerRight.addView(insideAdView)
        binding.insideAdContainerRight.visibility = View.GONE
        binding.playerPrerollVideoWrapper.visibility = View.GONE
        binding.prerollAdOverlay.visibility = View.GONE
        binding.prerollLoadingProgress.visibility = View.GONE
        binding.mainPollView.visibility = View.GONE
        binding.chatFragmentContainer.visibility = View.GONE
        binding.epgFragmentContainer.visibility = View.GONE
        binding.bibleFragmentContainer.visibility = View.GONE

        setupControls()
        lifecycleScope.launch { collectAppEvents() }
        lifecycleScope.launch { observeLiveChannelUpdates() }
        playerViewModel.programUpdate.observe(this) { update -> update?.let { onProgramUpdate(it) } }
        // This observer is the path by which playlist-parsed streams reach playUrl, which is why
        // it is registered before startPlayback runs.
        playerViewModel.url.observe(this) { url -> url?.let { playUrl(it) } }

        val params = playerParams
        // Without params there is nothing to play; after finish, onDestroy still runs as
        // finishing, and reportProgress returns at once on the null params.
        if (params == null) {
            Logger.logError(TAG, "no player params for key $paramsKey", null)
            finish()
            return
        }
        startPlayback(params)
    }

    override fun populateTexts() {
    }

    /** The controller's views; looked up there, as the player view's own subtitle view shares exo_subtitles. */
    private val controls: View get() = binding.playerView.findViewById(androidx.media3.ui.R.id.exo_controller)

    private fun setupControls() {
        // Swipe gestures on the player view are handed to PlayerSwipeTouchListener, which gets
        // this activity.
        binding.playerView.setOnTouchListener(PlayerSwipeTouchListener(this))
        binding.playerView.setControllerVisibilityListener(PlayerView.ControllerVisibilityListener { visibility ->
            controlsVisible = visibility == View.VISIBLE
        })
        // The buttons are optional in the controller layout, so each is wired only when present.
        controls.findViewById<View>(R.id.exo_close)?.setOnClickListener { finish() }
        controls.findViewById<View>(R.id.exo_subtitles)?.setOnClickListener { openSubtitles() }
        controls.findViewById<View>(R.id.exo_related_content_wrapper)
            ?.setOnClickListener { openRelatedContentPopUpWindow() }
        // The live chat shows where the reseller runs it, for content it can be keyed by.
        binding.root.findViewById<View>(R.id.exo_chat)?.apply {
            // Checked once with the params from the intent; later startPlayback calls leave this
            // visibility unchanged.
            visibility = if (PreferencesManager.getFullReseller()?.showInsideChat == true && playerParams?.id != null) View.VISIBLE else View.GONE
            setOnClickListener { openChat() }
        }
        controls.findViewById<View>(R.id.exo_pip)?.setOnClickListener {
            enterPictureInPictureMode(PictureInPictureParams.Builder().build())
        }
        controls.findViewById<View>(R.id.exo_rotate)?.setOnClickListener {
            // Asks for the orientation opposite to the current one; from the first tap on, the
            // screen stays fixed to what was asked.
            requestedOrientation = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
        // Both buttons go through seekBy, 10 seconds back or forward.
        controls.findViewById<View>(R.id.exo_rewind_button)?.setOnClickListener { seekBy(-SEEK_STEP_MS) }
        controls.findViewById<View>(R.id.exo_forward_button)?.setOnClickListener { seekBy(SEEK_STEP_MS) }
        controls.findViewById<ImageView>(R.id.exo_volume)?.let { volume ->
            volume.setOnClickListener {
                val player = exoPlayerSingleton.player ?: return@setOnClickListener
                // Any volume above zero mutes, and a muted player goes back to full volume 1; the
                // icon follows the new volume.
                player.volume = if (player.volume > 0f) 0f else 1f
                setToggle(volume, player.volume > 0f, R.drawable.ic_player_audio_on, R.drawable.ic_player_audio_off)
            }
        }
        controls.findViewById<View>(R.id.exo_epg)?.setOnClickListener {
            openPanel(binding.epgFragmentContainer) {
                // The guide panel is created with the EPG type of the basic reseller.
                EpgFragment.newInstance(EpgUtil.getEpgType(PreferencesManager.getBasicReseller()?.epgType), null, "EPG")
            }
        }
        controls.findViewById<View>(R.id.exo_bible)?.setOnClickListener {
            openPanel(binding.bibleFragmentContainer) { BibleFragment.newInstance("from_screen_player") }
        }
    }

    /**
     * The title, the guide where the content shows its EPG, and for a member watching a VOD the
     * like, my-list and share buttons that its details offer, acting on the same services.
     */
    private fun bindContentControls(params: PlayerParams) {
        controls.findViewById<TextView>(R.id.exo_title)?.text = params.title
        controls.findViewById<View>(R.id.exo_epg)?.visibility = if (params.showEpg == true) View.VISIBLE else View.GONE
        // The id is kept only for a VOD watched by a user who neither skipped login nor is an
        // auto-login user; a null id hides like, my list and share.
        val id = params.id?.takeIf {
            params.type == "vod" && !PreferencesManager.getLoggedWithSkip() && !PreferencesManager.isAutoLoginUser()
        }
        val reseller = PreferencesManager.getFullReseller()
        controls.findViewById<ImageView>(R.id.exo_like)?.let { like ->
            like.visibility = if (id != null && reseller?.showLikeButton == true) View.VISIBLE else View.GONE
            setToggle(like, params.likedByUser == true, R.drawable.like_filled, R.drawable.like_outline)
            like.setOnClickListener {
                // The new state is written into params, so binding these same params again shows
                // it; the service call then follows that state.
                params.likedByUser = setToggle(like, !like.isSelected, R.drawable.like_filled, R.drawable.like_outline)
                if (like.isSelected) vodViewModel.likeVod(id!!) else vodViewModel.unlikeVod(id!!)
            }
        }
        controls.findViewById<ImageView>(R.id.exo_my_list)?.let { myList ->
            myList.visibility = if (id != null) View.VISIBLE else View.GONE
            val listed = R.drawable.ic_baseline_playlist_add_check_24
            // The icon shows whether the item is on the list, using the flag from the params.
            setToggle(myList, params.hasInWishlist == true, listed, R.drawable.add_icon)
            myList.setOnClickListener {
                params.hasInWishlist = setToggle(myList, !myList.isSelected, listed, R.drawable.add_icon)
                if (myList.isSelected) {
                    // Adding sends a JSON body with type "vod" and the contentId; removing uses
                    // only the id, each under the current profile id.
                    val body = JsonObject().apply { addProperty("type", "vod"); addProperty("contentId", id) }
                    vodViewModel.addToWishlist(body, UserUtil.getUserProfileId())
                } else {
                    vodViewModel.removeFromWishlist(id!!, UserUtil.getUserProfileId())
                }
            }
        }
        controls.findViewById<View>(R.id.exo_share)?.let { share ->
            share.visibility = if (id != null && getString(R.string.deep_link_host).isNotEmpty()) View.VISIBLE else View.GONE
            share.setOnClickListener {
                // The pair from getShareMessage supplies the subject (first) and the text (second)
                // of the share intent.
                val message = ContentUtil.getShareMessage(reseller, params.title, id)
                val shareIntent = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, message.first)
                    .putExtra(Intent.EXTRA_TEXT, message.second)
                // The chooser title comes from the localized strings map.
                startActivity(Intent.createChooser(shareIntent, AppController.stringsMap["share_via"]))
            }
        }
    }

    /**
     * Returns the state it applied, so callers can store it and set the icon in one expression.
     */
    private fun setToggle(view: ImageView, on: Boolean, onIcon: Int, offIcon: Int): Boolean {
        view.isSelected = on
        view.setImageResource(if (on) onIcon else offIcon)
        return on
    }

    private fun seekBy(offsetMs: Long) {
        val player = exoPlayerSingleton.player ?: return
        // Rewinding is clamped at the start: from 4 s, a 10 s rewind lands on 0, not −6 s.
        player.seekTo(maxOf(0L, player.currentPosition + offsetMs))
    }

    /** Plays [params], resuming where the user left off when the opener passed a position. */
    private fun startPlayback(params: PlayerParams) {
        // Replacing the params here makes every later handler, progress report and ad check act on
        // the new content.
        playerParams = params
        startedSent = false
        // A title-less stream gets an empty string as the player's current title.
        exoPlayerSingleton.currentTitle = params.title ?: ""
        bindContentControls(params)
        // When the reseller requires a playlist check, online streams are parsed first; downloads
        // always play straight from their URL.
        if (ResellerProvider.shouldCheckPlaylist() && !params.offlineVideo) {
            // The stream comes from the playlist's first entry, delivered on playerViewModel.url.
            playerViewModel.parseM3uPlaylist(params.url)
        } else {
            playUrl(params.url)
        }
    }

    private fun playUrl(url: String) {
        // Runs both from startPlayback and from the url observer, and always uses the current
        // params.
        val params = playerParams ?: return
        // Downloads are read from the videos cache; nothing goes to the network for them.
        val dataSourceFactory = if (params.offlineVideo) {
            // With no upstream factory the cache is the only source, so only downloaded data can
            // play.
            CacheDataSource.Factory().setCache(AppController.videosDownloadCache).setUpstreamDataSourceFactory(null)
        } else {
            // A null factory leaves the choice of data source to exoPlayerSingleton.play.
            null
        }
        exoPlayerSingleton.play(url, dataSourceFactory)
        val player = exoPlayerSingleton.player ?: return
        // Remove-then-add keeps one registration when playUrl runs again on the same shared
        // player.
        player.removeListener(playerListener)
        player.addListener(playerListener)
        binding.playerView.player = player
        // resumePosition takes priority over quickResumePosition; a missing or zero position
        // starts from the beginning.
        val resume = params.continueWatchingInfo?.let { it.resumePosition ?: it.quickResumePosition }
        if (resume != null && resume > 0) player.seekTo(resume)
    }

    /** A new programme on the channel being watched: its params replace the old ones. */
    private fun onProgramUpdate(update: PlayerParams) {
        val current = playerParams ?: return
        Logger.log(TAG, "program update $update")
        // Only a non-empty URL that differs from the current one restarts playback.
        if (update.url.isNotEmpty() && update.url != current.url) {
            startPlayback(update)
        } else {
            // Otherwise the new programme's params are kept with the current URL and the stream
            // goes on, so only data such as the title changes.
            playerParams = update.copy(url = current.url)
            exoPlayerSingleton.currentTitle = update.title ?: ""
        }
    }

    fun pauseVideo() {
        exoPlayerSingleton.pausePlayer()
    }

    fun showControls() {
        binding.playerView.showController()
    }

    fun hideControls() {
        binding.playerView.hideController()
    }

    /** Brings back a chat that a poll covered. */
    fun restoreChat() {
        // Shows the container again only while a chat fragment is still attached to it.
        if (supportFragmentManager.findFragmentById(R.id.chat_fragment_container) != null) {
            binding.chatFragmentContainer.visibility = View.VISIBLE
        }
    }

    /** Opens the chat of what plays beside the player; it closes through [onCloseButtonClick]. */
    private fun openChat() {
        val params = playerParams ?: return
        val id = params.id ?: return
        openPanel(binding.chatFragmentContainer) { ChatFragment.newInstance(id, params.analytics) }
    }

    /** Shows a side panel beside the player; a panel already open there stays as it is. */
    private fun openPanel(container: ViewGroup, fragment: () -> Fragment) {
        // The factory lambda runs only when the container is empty, so reopening a panel keeps its
        // fragment and that fragment's state.
        if (supportFragmentManager.findFragmentById(container.id) == null) {
            supportFragmentManager.beginTransaction().replace(container.id, fragment()).commit()
        }
        container.visibility = View.VISIBLE
        // Controls are hidden so they do not cover the panel.
        hideControls()
    }

    fun hideAndRemoveFullChat() {
        removePanel(binding.chatFragmentContainer)
    }

    fun hideEpgFragment() {
        removePanel(binding.epgFragmentContainer)
    }

    private fun removePanel(container: ViewGroup) {
        // The container is hidden at once, even if it holds no fragment.
        container.visibility = View.GONE
        supportFragmentManager.findFragmentById(container.id)?.let {
            // commitAllowingStateLoss lets the removal go through even after the activity state
            // has been saved, where a plain commit would throw.
            supportFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
        }
    }

    override fun onCloseButtonClick() {
        hideAndRemoveFullChat()
    }

    override fun onBibleCloseButtonClick() {
        removePanel(binding.bibleFragmentContainer)
    }

    override fun onProgramClicked(params: PlayerParams) {
        // The guide closes and progress for what was playing is saved before the chosen programme
        // replaces it.
        hideEpgFragment()
        reportProgress()
        startPlayback(params)
    }

    private fun openSubtitles() {
        // distinct removes repeated language entries from the dialog.
        val subtitles = exoPlayerSingleton.getAvailableSubtitles().distinct().toTypedArray()
        SubtitlesDialog.newInstance(subtitles).show(supportFragmentManager, SubtitlesDialog.SUBTITLES_DIALOG_TAG)
    }

    /** The localized "none" entry turns text tracks off; any other entry is a language code. */
    override fun selectedSubtitle(subtitle: String) {
        val player = exoPlayerSingleton.player ?: return
        // Only an exact match with the localized "none" string counts as off.
        val off = subtitle == AppController.stringsMap["none"]
        // The text track type is switched off or on again first, and then the chosen language is
        // set when tracks are on.
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, off)
            .build()
        if (!off) exoPlayerSingleton.setSubtitles(subtitle)
    }

    /**
     * Lists the layouts of the tab the content came from; picking one of its items plays that
     * item's trailer here (see loadTrailerUrl).
     */
    fun openRelatedContentPopUpWindow() {
        // Only layouts that have content are listed; if none are left, no popup opens.
        val layouts = playerParams?.vodInTabList?.filter { !it.content.isNullOrEmpty() } ?: return
        if (layouts.isEmpty()) return
        val view = layoutInflater.inflate(R.layout.player_related_content_layout, binding.root, false)
        val popup = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // The items row starts with the first layout's content, and the titles row swaps other
        // layouts into it.
        val itemsAdapter = PlayerRelatedContentItemsAdapter(
            layouts.first().content!!.toMutableList(), this, Glide.with(this)
        ) { content ->
            popup.dismiss()
            // Choosing an item closes the popup and loads its trailer off the main thread.
            lifecycleScope.launch(Dispatchers.IO) { loadTrailerUrl(content) }
        }
        view.findViewById<RecyclerView>(R.id.player_rc_title_rv).apply {
            layoutManager = LinearLayoutManager(this@PlayerActivity, RecyclerView.HORIZONTAL, false)
            // The final argument is true only when there is more than one layout.
            adapter = PlayerRelatedContentTitlesAdapter(layouts.toMutableList(), this@PlayerActivity, { layout ->
                itemsAdapter.updateData(layout.content!!.toMutableList())
            }, layouts.size > 1)
        }
        view.findViewById<RecyclerView>(R.id.player_rc_rv).apply {
            layoutManager = LinearLayoutManager(this@PlayerActivity, RecyclerView.HORIZONTAL, false)
            adapter = itemsAdapter
        }
        popup.setOnDismissListener { rcPopupWindow = null }
        rcPopupWindow = popup
        // Controls are hidden before the popup is shown at the bottom of the screen.
        hideControls()
        popup.showAtLocation(binding.root, Gravity.BOTTOM, 0, 0)
    }

    /** Plays [url], the trailer of related [content], in place of what is playing. */
    fun handleResult(content: ContentSimplified, url: String) {
        // Progress of the VOD being left is saved first.
        reportProgress()
        // The type "trailer" keeps reportProgress from saving the trailer's position and hides
        // like, my list and share, because bindContentControls keeps the id only for "vod".
        startPlayback(
            PlayerParams(
                url = url,
                title = content.findVideoOnDemandInfo().title,
                type = "trailer",
                continueWatchingInfo = ContinueWatchingInfo(),
                vodInTabList = playerParams?.vodInTabList,
                id = content.id,
                analytics = AnalyticsUtil.getAnalyticsParams(content),
                previewImage = content.image,
                contentProvider = content.contentProvider,
                categoriesMetadata = content.categoriesMetadata,
                likedByUser = content.likedByUser,
                hasInWishlist = content.hasInWishlist,
                duration = content.duration
            )
        )
    }

    /** Ads are requested once per screen, when the first stream is ready. */
    private fun requestInsideAd() {
        // Downloads never ask for an ad.
        if (adRequested || playerParams?.offlineVideo == true) return
        // The flag is set before the reseller check, so a reseller without ads is checked only
        // once.
        adRequested = true
        if (PreferencesManager.getBasicReseller()?.hasAdvertisement != true) return
        // A new callback bound to this activity is registered just before each request.
        InsideAdSdk.setInsideAdCallback(InsideAdListener(this))
        SegmentEvents.adEvent("Ad Requested", "Video Player", null)
        insideAdView.requestAd("Video Player", false)
    }

    /** Over an open chat the ad only shows where the reseller allows it. */
    fun handleInsideAdReceived(insideAd: InsideAd) {
        // Runs on lifecycleScope, whose main dispatcher lets the chat visibility be read safely.
        lifecycleScope.launch {
            // An ad that arrives while the chat is open is stopped, unless the reseller enables
            // ads over chat.
            if (binding.chatFragmentContainer.visibility == View.VISIBLE && !ResellerProvider.enableInsideAdOverChat()) {
                Logger.log(TAG, "ad ${insideAd.name} not shown over chat")
                insideAdView.stopAd()
            }
        }
    }

    fun handleInsideAdLoaded(insideAdName: String?, insideAdType: String?) {
        SegmentEvents.adDisplayedEvent("Video Player", insideAdName, insideAdType)
        // The container is shown only once the ad has loaded, not when it was received.
        lifecycleScope.launch { binding.insideAdContainerRight.visibility = View.VISIBLE }
    }

    fun handleInsideAdSkipped() = hideInsideAd()

    fun handleInsideAdStop() = hideInsideAd()

    fun handleInsideAdError() = hideInsideAd()

    private fun hideInsideAd() {
        // Skip, stop and error all hide the container the same way, on the main thread.
        lifecycleScope.launch { binding.insideAdContainerRight.visibility = View.GONE }
    }

    /**
     * Hands the position (seconds) of the VOD being left to the opener and, for users who keep
     * continue-watching, to the backend.
     */
    private fun reportProgress() {
        val params = playerParams ?: return
        val player = exoPlayerSingleton.player ?: return
        val id = params.id ?: return
        // Only VODs with an id report progress; trailers and channels end here.
        if (params.type != "vod") return
        // The position is converted to seconds before it is sent to analytics, the opener and the
        // worker alike.
        val seconds = DateTimeUtil.millisecondsToSeconds(player.currentPosition)
        SegmentEvents.videoContentWatched(params.analytics, seconds.toInt())
        // The opener gets the update even when nothing is saved to the backend.
        playerInteractor?.get()?.onCWProgressUpdated(id, seconds)
        // A user who chose no profile keeps progress under the user's id, as the details query it.
        val profileId = UserUtil.getUserProfileId().ifEmpty { return }
        // The backend save needs the reseller's continue-watching feature and a user who neither
        // skipped login nor auto-logged in.
        if (PreferencesManager.getBasicReseller()?.continueWatching != true ||
            PreferencesManager.isAutoLoginUser() || PreferencesManager.getLoggedWithSkip()
        ) return
        // A WorkManager request carries the save, so it is queued even though the activity is
        // going away.
        val request = OneTimeWorkRequestBuilder<ContinueWatchingWorker>()
            .setInputData(
                workDataOf("vodId" to id, "lastWatchedIndex" to seconds.toInt(), "profileId" to profileId)
            )
            .build()
        WorkManager.getInstance(applicationContext).enqueue(request)
    }

    /** Tells the backend this device's player stopped, so its concurrent-stream slot is freed. */
    private fun sendStopPlayer() {
        val player = exoPlayerSingleton.player ?: return
        // Without an access token nothing is sent.
        val token = PreferencesManager.getToken()?.access_token ?: return
        // The call sends the formatted token, the device kind, the position in seconds, the device
        // id and the last profile id.
        playerViewModel.stopActivePlayer(
            resources.getString(R.string.access_token_string, token),
            DeviceUtil.getDeviceKind(applicationContext),
            DateTimeUtil.millisecondsToSeconds(player.currentPosition),
            PreferencesManager.getDeviceId(),
            PreferencesManager.getLastLoggedInAccountProfile()?.id
        )
    }

    override fun onStart() {
        super.onStart()
        // Once the activity is visible again, it plays in the foreground itself, so the background
        // service is stopped.
        stopService(Intent(this, PlaybackService::class.java))
    }

    /** Leaving the app while a stream plays moves it to the background-playback service. */
    override fun onStop() {
        super.onStop()
        // The handover happens only when the user leaves a playing stream, not while finishing or
        // in picture-in-picture.
        if (!isFinishing && !isInPictureInPictureMode && exoPlayerSingleton.player?.isPlaying == true) {
            ContextCompat.startForegroundService(this, Intent(this, PlaybackService::class.java))
        }
    }

    override fun onDestroy() {
        // The popup is dismissed on every destroy so its window does not outlive the activity.
        rcPopupWindow?.dismiss()
        // A configuration change does not finish the activity, so the player and the stored params
        // stay for the recreated activity.
        if (isFinishing) {
            // Progress and the stop call read the player's position, so they run before
            // releasePlayer.
            reportProgress()
            sendStopPlayer()
            stopService(Intent(this, PlaybackService::class.java))
            exoPlayerSingleton.player?.removeListener(playerListener)
            exoPlayerSingleton.releasePlayer()
            paramsKey?.let { PlayerParamsRepository.retrieveAndRemoveParams(it) }
            insideAdView.stopAd()
        }
        super.onDestroy()
    }

    private inner class PlayerEvents : Player.Listener {
        /**
         * The started event and the ad request fire on the first transition to playing after each
         * startPlayback.
         */
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            val params = playerParams ?: return
            if (isPlaying && !startedSent) {
                startedSent = true
                SegmentEvents.contentEvent("Video Content Started", params.analytics)
                requestInsideAd()
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            Logger.logError(TAG, "playback error ${error.errorCodeName}", error)
            // When the error has no cause, cause.toString() sends the text "null".
            SegmentEvents.playbackError(
                playerParams?.type ?: "",
                error.errorCode,
                error.errorCodeName,
                error.message,
                error.cause.toString()
            )
        }
    }
}
