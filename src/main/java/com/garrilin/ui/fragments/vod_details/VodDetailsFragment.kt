/*
 * Shows the details screen for one video-on-demand item read from the fragment arguments: artwork,
 * metadata, an auto-playing HLS trailer with its own overlay controls, play, rent, buy or
 * subscribe buttons chosen by access and pricing, continue-watching progress, like, dislike,
 * wishlist and share actions, and offline downloads. The parsed item and its access flag are kept
 * in the `content` and `hasAccess` fields, which most later steps read. onViewCreated fills the
 * views through loadScreen, registers LiveData observers, then either queries continue-watching
 * progress, whose observer calls setPlayButtons, or calls setPlayButtons at once. Network lookups
 * for the stream, trailer and download URLs run on the IO dispatcher with this fragment passed
 * along, and handleResult and startVideoPlayer act on what they return. Two java.util.Timer loops
 * poll once per second, one for the trailer progress bar and one per started download, and both
 * switch to the UI thread before touching views.
 */
package com.garrilin.ui.fragments.vod_details

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.media3.exoplayer.offline.Download
import androidx.media3.ui.TimeBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.gson.JsonObject
import com.garrilin.R
import com.garrilin.adapter.DetailsPlayButtonsAdapter
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.data.ResellerProvider
import com.garrilin.databinding.FragmentVodDetailsBinding
import com.garrilin.databinding.TrailersPlayerControlsBinding
import com.garrilin.enums.BottomNavItems
import com.garrilin.events.AppEvent
import com.garrilin.events.AppEventBus
import com.garrilin.interfaces.PlayerInteractor
import com.garrilin.models.ContinueWatchingInfo
import com.garrilin.models.app_layout.AppLayoutSimplified
import com.garrilin.models.content.ContentSimplified
import com.garrilin.models.player.PlayerParams
import com.garrilin.models.reseller.BasicReseller
import com.garrilin.models.reseller.Reseller
import com.garrilin.player.PlayerActivity
import com.garrilin.repositories.ResellerRepository
import com.garrilin.ui.activity.SubscriptionActivity
import com.garrilin.ui.dialogs.BuyVodDialog
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.ui.fragments.purchase_links.PurchaseLinksBottomSheetFragment
import com.garrilin.ui.views.DetailsPlayButton
import com.garrilin.utils.AnalyticsUtil
import com.garrilin.utils.ContentUtil
import com.garrilin.utils.DateTimeUtil
import com.garrilin.utils.ImageUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.SpanRenderDetector
import com.garrilin.utils.UserUtil
import com.garrilin.utils.VideoStateManager
import com.garrilin.utils.applyFade
import com.garrilin.utils.getAsColor
import com.garrilin.utils.loadImageSource
import com.garrilin.utils.makeTextViewResizable
import com.garrilin.utils.makeTextViewResizableHtml
import com.garrilin.utils.processGenericUrls
import com.garrilin.utils.download.DownloadUtil
import com.garrilin.utils.download.MyDownloadHelper
import com.garrilin.utils.serializable
import com.garrilin.viewmodels.BuyViewModel
import com.garrilin.viewmodels.MainViewModel
import com.garrilin.viewmodels.PurchaseLinkViewModel
import com.garrilin.viewmodels.VodViewModel

import java.util.Timer
import java.util.TimerTask

import kotlin.math.abs
import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements PlayerInteractor so that openPlayerActivity can register this fragment with
 * PlayerActivity, which gives it onCWProgressUpdated and openContentById callbacks while the
 * player screen is open.
 */
class VodDetailsFragment : BaseFragment(), PlayerInteractor {

    /**
     * Assigned in onCreateView; the `binding` getter below uses !!, so reading it before
     * onCreateView throws a NullPointerException.
     */
    private var _binding: FragmentVodDetailsBinding? = null
    private val binding get() = _binding!!

    /**
     * Inflated in onViewCreated but only attached to the video view in startVideoPlayer, so the
     * play/pause, audio and progress controls exist before any trailer plays.
     */
    private lateinit var controlsBinding: TrailersPlayerControlsBinding

    /**
     * Null until startVideoPlayer builds a player and again after releasePlayer; most uses go
     * through ?. so taps on the controls before the trailer starts do nothing.
     */
    private var player: ExoPlayer? = null

    /**
     * Saved by releasePlayer and passed to seekTo in startVideoPlayer, so a trailer started again
     * later continues from the saved position instead of from zero.
     */
    private var playbackPosition = 0L

    /**
     * Media item index saved with playbackPosition; the trailer source holds one item, so this
     * stays 0 in practice.
     */
    private var currentItem = 0

    /**
     * Fragment-scoped: it handles like, dislike, wishlist and continue-watching queries for this
     * screen only.
     */
    private lateinit var vodViewModel: VodViewModel
    /**
     * Same ViewModel class but scoped to the activity; here it is used only to darken and undarken
     * the screen around the language popup.
     */
    private lateinit var vodViewModelActivity: VodViewModel
    private lateinit var mainViewModel: MainViewModel
    /**
     * Activity-scoped, so the episode and series prices it loads are shared with other fragments
     * of the same activity.
     */
    private lateinit var buyViewModel: BuyViewModel

    /**
     * Set true when a player is built and cleared on its first STATE_READY, so the image-to-video
     * swap, timer start and control reveal happen once per start and not again after each
     * buffering or seek.
     */
    private var playerStarting = false

    private var languagesPopupWindow: PopupWindow? = null

    private val TAG: String = VodDetailsFragment::class.java.simpleName

    private var vodInTabList: List<AppLayoutSimplified>? = null

    /**
     * Colour settings for the details screen; used by setDetailsColors and the description
     * "more"/"less" colour.
     */
    private var basicReseller: BasicReseller? = null
    /**
     * Feature flags for this screen: continue watching, like and dislike buttons, and the web URL
     * for buying plans.
     */
    private var reseller: Reseller? = null

    /**
     * Mirrors what pausePlayer and startPlayer last did; the play/pause button chooses its action
     * from it.
     */
    private var playerPaused = false
    /**
     * A var because a cancelled Timer cannot schedule again; every cancel in this class is
     * followed by a new Timer().
     */
    private var timer = Timer()

    /**
     * True while the overlay controls are shown; a tap on the video hides them when true and shows
     * them when false.
     */
    private var controlsVisible = false
    /**
     * Read by the delayed auto-hide when it fires; false while paused or scrubbing, so the
     * controls stay up in those states.
     */
    private var shouldHideControls = true

    /**
     * True means a tap on the download button starts a download; false means a download is running
     * or everything is downloaded, and a tap can then only cancel a running download.
     */
    private var isDownloadClickEnabled = true
    /**
     * Last Download state seen by the download polling timer; null until the timer has seen a
     * download.
     */
    private var lastDownloadState: Int? = null

    private lateinit var purchaseLinkViewModel: PurchaseLinkViewModel

    /**
     * The item from the "video_on_demand" argument; setPlayButtons, queryCwProgress, progress
     * updates and checkForContentUpdates all read it.
     */
    private var content: ContentSimplified? = null
    /**
     * Copied from content.hasAccess; when it is null, neither loadScreen nor setPlayButtons draws
     * anything.
     */
    private var hasAccess: Boolean? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToParent false because the fragment manager adds the returned root
        // to the container itself.
        _binding = FragmentVodDetailsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Logger.log(TAG, "onViewCreated")

        // The video view is passed only so the controls get matching layout params; attaching is
        // left to startVideoPlayer.
        controlsBinding =
            TrailersPlayerControlsBinding.inflate(layoutInflater, binding.detailsVideoView, false)

        // ViewModelProvider(this) ties an instance to this fragment, while
        // ViewModelProvider(requireActivity()) returns one instance shared across the activity.
        vodViewModel = ViewModelProvider(this)[VodViewModel::class.java]
        vodViewModelActivity = ViewModelProvider(requireActivity())[VodViewModel::class.java]
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        purchaseLinkViewModel = ViewModelProvider(this)[PurchaseLinkViewModel::class.java]
        buyViewModel = ViewModelProvider(requireActivity())[BuyViewModel::class.java]

        // Both resellers are read from preferences before loadScreen runs, because setLike,
        // setDislike and the colour setters read these fields.
        basicReseller = PreferencesManager.getBasicReseller()
        reseller = PreferencesManager.getFullReseller()

        // bundle retrieve
        arguments?.let {

            if (it.containsKey("video_on_demand")) {
                // The same key yields both the content and its access flag, and both must be
                // non-null before the screen is drawn.
                val contentSimplified = it.serializable<ContentSimplified>(
                    "video_on_demand"
                )

                this.hasAccess = contentSimplified?.hasAccess

                this.content = contentSimplified

                if (content != null && hasAccess != null) {
                    // If content is present but hasAccess is null, no title, image or trailer is
                    // loaded, and setPlayButtons later also draws nothing.
                    loadScreen(contentSimplified!!)
                }
            }

            if (it.containsKey("vod_in_tab")) {
                // The array is turned into a list and handed unchanged to PlayerParams when
                // playback starts.
                val data = it.getSerializable("vod_in_tab") as Array<AppLayoutSimplified>
                this.vodInTabList = data.toList()
            }

            // The arguments are kept after reading them, so a recreated fragment finds the
            // "video_on_demand" key again and loadScreen runs on recreation.
        }

        // Observers are registered before queryCwProgress sends its query, and the query result
        // reaches setPlayButtons only through the queryProgress observer.
        setupViewModels()

        // With continue watching on, the play buttons wait for the progress query; otherwise they
        // are drawn at once with no progress, which shows "watch now".
        if (reseller != null && reseller?.continueWatching!!) {
            queryCwProgress()
        } else
            setPlayButtons(null)

        // Colours are applied after the views are filled; they change only text and background
        // colours, so the order among the setters does not matter.
        setDetailsColors()
    }

    /**
     * Runs the analytics, image, unpublished banner, trailer and metadata steps in that order; the
     * trailer URL lookup is asynchronous, so metadata fills in while it is still running.
     */
    private fun loadScreen(content: ContentSimplified) {
        Logger.log(TAG, "loadScreen ${content.id}")

        trackAnalytics(content)

        setImage(content)

        if (!DateTimeUtil.isContentPublished(content.publishStartDate)) {
            // The publish date is read with !!, so this branch relies on isContentPublished
            // reporting unpublished only when a date is present.
            showVodNotPublishedText(content.publishStartDate!!)
        }

        setupTrailerIfAvailable(content)

        setupContentDetails(content)
    }

    /**
     * The same parameter map is sent twice, once as a screen visit and once as a content view.
     */
    private fun trackAnalytics(content: ContentSimplified) {
        val params = AnalyticsUtil.getAnalyticsParams(content)

        SegmentEvents.screenVisited("Content Details", params)
        SegmentEvents.contentEvent("Content Viewed", params)
    }

    private fun setupContentDetails(content: ContentSimplified) {
        // setShare only decides visibility and setShareButtonAction wires the click, and
        // setHasInWishlist sets the initial isSelected that the wishlist click handler later
        // reads.
        setTitle(content)
        setDate(content)
        setContentRating(content)
        setDuration(content)
        setDescription(content)
        setCast(content)
        setDirector(content)
        setAudio(content)
        setGenre(content)
        setLike(content)
        setDislike(content)
        setShare()
        setHasInWishlist(content.hasInWishlist)

        setAddToListButtonActions(content)
        setShareButtonAction(content)
        setDownloadButton(content)
    }

    private fun setupTrailerIfAvailable(content: ContentSimplified) {
        // The controls are wired only when a trailer exists; the player itself appears later in
        // startVideoPlayer, once the trailer URL lookup has finished.
        if (content.hasTrailer == true) {
            playTrailer(content)
            setupPlayerControls()
        }
    }

    /**
     * lastWatchIndex is in seconds like content.duration, or null when there is no progress; with
     * access it picks the play button text, and without access it is ignored.
     */
    private fun setPlayButtons(lastWatchIndex: Int?) {
        val isAvailableAsPackage = content?.availableAsPackagePlan ?: false
        val hasGoogleProductId = content?.googleInAppProductId != null
        // Example without access: availableAsPackagePlan true, a product id present and
        // seriesRental false gives only the subscribe button, because the rent button requires the
        // item not to be sold as a package.
        val seriesRental = content?.seriesRental ?: false

        Logger.log(
            TAG,
            "setPlayButtons hasAccess: $hasAccess, isAvailableAsPackage: $isAvailableAsPackage, hasGoogleProductId: $hasGoogleProductId, isSeriesRental: $seriesRental"
        )

        // Does nothing until both content and hasAccess are set, so calls from the progress
        // observer on an empty screen are ignored.
        if (content != null && hasAccess != null) {

            if (hasAccess!!) {
                // Has access
                setupPlayButtonsForAccess(content!!, lastWatchIndex)

            } else {
                // Doesn't have access

                // VOD Purchase (Rent)
                if (!isAvailableAsPackage && hasGoogleProductId) {
                    // The rent button is drawn only when the observed price arrives and is
                    // non-empty, so it stays hidden if the price lookup returns nothing.
                    buyViewModel.episodeCostLiveData.observe(viewLifecycleOwner) {
                        Logger.log(TAG, "Episode cost: ${buyViewModel.episodeCost}")

                        if (buyViewModel.episodeCost.isNotEmpty()) {
                            val btnText = AppController.stringsMap["rent_for"] +
                                    " " + buyViewModel.episodeCost
                            setupLockedButton(binding.detailsEpisodeRentButton, btnText) {
                                openBuyVodDialogIfNeeded(content!!, isSeries = false)
                            }
                        }
                    }
                    // The price load starts after the observer is registered; the product id uses
                    // !! but was checked non-null in the condition above.
                    buyViewModel.loadEpisodePrice(content!!.googleInAppProductId!!)
                }

                // Series Purchase (Buy)
                if (seriesRental) {
                    // Same pattern as the rent button, with the series id as the key of the price
                    // lookup.
                    buyViewModel.seriesCostLiveData.observe(viewLifecycleOwner) {
                        Logger.log(TAG, "Series cost: ${buyViewModel.seriesCost}")

                        if (buyViewModel.seriesCost.isNotEmpty()) {
                            val btnText = AppController.stringsMap["buy_for"] +
                                    " " + buyViewModel.seriesCost
                            setupLockedButton(binding.detailsSeriesRentButton, btnText) {
                                openBuyVodDialogIfNeeded(content!!, isSeries = true)
                            }
                        }
                    }
                    buyViewModel.loadSeriesPrice(content!!.id)
                }

                // Subscription
                if (isAvailableAsPackage) {
                    // The subscribe button has no price lookup and is drawn right away with the
                    // "watch with subscription" label.
                    val btnText = AppController.stringsMap["watch_with_subscription"]
                    setupLockedButton(binding.detailsSubscribeButton, btnText) {
                        showSubscriptionDialog()
                    }
                }
            }

            // Purchase links are checked outside the access branch, so the "buy now" button can
            // appear whether or not the user has access.
            val hasPurchaseLinks =
                content!!.purchaseLinks != null && content!!.purchaseLinks!!.isNotEmpty()

            Logger.log(TAG, "setupPurchaseButton, $hasPurchaseLinks")

            if (hasPurchaseLinks) {
                binding.detailsBuyButton.apply {
                    visibility = View.VISIBLE
                    setText(AppController.stringsMap["buy_now"])
                    hideIcon()
                }
                setBuyButtonClickListener(content!!)
            }
        }
    }

    private fun setupPlayButtonsForAccess(content: ContentSimplified, lastWatchIndex: Int?) {
        // Content with more than one language stream gets a horizontal row of per-language play
        // buttons and no resume text; otherwise one play button whose text depends on progress.
        if (content.hasMultipleLanguageStreams()) {
            setPlayButtonsAdapter(content)
        } else {
            binding.detailsPlayButton.apply {
                visibility = View.VISIBLE
            }
            setSinglePlayButtonListener(content)
            setPlayButtonText(lastWatchIndex)
        }
    }

    /**
     * Worked examples with duration 3600: index 3597 differs by 3, so "play from beginning"; index
     * 1200 gives "resume"; index 0 or null gives "watch now". The near-end check comes before the
     * > 0 check, so it wins for positive indexes.
     */
    private fun setPlayButtonText(lastWatchIndex: Int?) {
        Logger.log(
            TAG,
            "setPlayButtonText lastWatchIndex: $lastWatchIndex, content duration: ${content?.duration}"
        )

        if (lastWatchIndex == null) {
            binding.detailsPlayButton.setText(AppController.stringsMap["watch_now"])
            return
        } else if (content != null && content!!.duration != null
            && abs(
                (content!!.duration!!) - (lastWatchIndex)
            ) <= 5
        ) {
            binding.detailsPlayButton.setText(AppController.stringsMap["play_from_beginning"])
            return
        } else if (lastWatchIndex > 0) {
            binding.detailsPlayButton.setText(AppController.stringsMap["resume"])
            return
        } else {
            binding.detailsPlayButton.setText(AppController.stringsMap["watch_now"])
            return
        }
    }

    /**
     * Shows the button with a lock icon and the given text; the click is passed to
     * setRestrictedClickListener together with the register-to-purchase message.
     */
    private fun setupLockedButton(button: DetailsPlayButton, text: String?, onClick: () -> Unit) {
        button.apply {
            visibility = View.VISIBLE
            setImage(R.drawable.ic_baseline_lock_24)
            setText(text)
        }

        val message = AppController.stringsMap["need_to_register_to_purchase_plans"]
        setRestrictedClickListener(button, message, onClick)
    }

    private fun openBuyVodDialogIfNeeded(content: ContentSimplified, isSeries: Boolean) {
        // Resellers that do not use in-app purchase send both the rent and the series buttons to
        // the web-purchase dialog instead of BuyVodDialog.
        if (!ResellerProvider.usesInAppPurchase()) {
            showBuyPlanOnWebDialog()
            return
        }
        openBuyVodDialog(content, isSeries)
    }


    private fun showSubscriptionDialog() {
        // The same in-app purchase check as for renting; with in-app purchase the dialog offers a
        // "view plans" button that opens SubscriptionActivity.
        if (!ResellerProvider.usesInAppPurchase()) {
            showBuyPlanOnWebDialog()
            return
        }
        showCustomDialog(
            AppController.stringsMap["details_subsc_dialog_text"],
            secondButtonText = AppController.stringsMap["view_plans"],
            button_two_click = {
                onButtonViewPlansClick()
            }
        )
    }

    private fun showBuyPlanOnWebDialog() {
        val webUrl = reseller?.webURL

        if (webUrl != null && webUrl.isNotEmpty()
            && (webUrl.startsWith("http://") || webUrl.startsWith("https://"))
            && ResellerProvider.showPlansRedirectLink()
        ) {

            // The plan-choice path is appended directly to the reseller's web URL.
            val link = "$webUrl/user/choose-plan"
            // The localized text is used as a format string with the link as its argument; the !!
            // throws if the strings map has no such entry.
            val message = String.format(AppController.stringsMap["visit_web_to_subscribe"]!!, link)

            showCustomDialog(
                message = message,
                title = AppController.stringsMap["subscription_required"],
                secondButtonText = AppController.stringsMap["go_to_webside"],
                firstButtonText = AppController.stringsMap["close"],
                button_two_click = {

                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

                    val dialog = requireActivity().supportFragmentManager.findFragmentByTag(
                        "custom_dialog_tag"
                    ) as CustomDialog?
                    if (dialog != null) {
                        dialog.dismiss()
                    }

                },
                secondButtonColor = ContextCompat.getColor(
                    requireContext(), R.color
                        .app_buttons_color
                ),
                secondButtonTextColor = ContextCompat.getColor(
                    requireContext(), R.color
                        .app_buttons_text_color
                )
            )
        } else
            showCustomDialog(AppController.stringsMap["buy_plan_on_web"])
    }


    private fun setupViewModels() {
        // Only http and https URLs from the purchase-link lookup are opened in a browser; any
        // other value, or null, is ignored.
        purchaseLinkViewModel.externalLinkLiveData.observe(viewLifecycleOwner) { link ->
            val url = link?.url
            if (!url.isNullOrEmpty() && (url.startsWith("http://") || url.startsWith
                    ("https://"))
            ) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }

        // The loading dialog follows the purchase-link request: shown while isLoading is true and
        // hidden when it turns false.
        purchaseLinkViewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            if (isLoading) {
                showLoadingDialog()
            } else {
                hideLoadingDialog()
            }
        }


        // A null or empty result means no saved progress, so the buttons are drawn with null and
        // show "watch now".
        vodViewModel.queryProgress.observe(viewLifecycleOwner) {
            if (it == null || it.isEmpty()) {
                setPlayButtons(null)
                return@observe
            }

            // The query is sent for one content id, so only the first entry is read; its index
            // drives both the progress bar and the play button text.
            val lastWatchedIndex = it[0].lastWatchedIndex
            setupCwProgressBar(lastWatchedIndex)
            setPlayButtons(lastWatchedIndex)
        }
    }


    private fun setDetailsColors() {
        // With no basic reseller in preferences, none of the colour setters run and the layout's
        // own colours stay.
        basicReseller?.let {
            setBackgroundColor(it)
            setTitleColor(it)
            setDescriptionColor(it)
            setMetadataColor(it)
            setActiveButtonsColor(it)
        }
    }


    private fun showVodNotPublishedText(publishDate: Long) {
        // The label is the localized "coming" text followed by the formatted publish date.
        binding.vodNotPublishedTv.text = AppController.stringsMap["coming"] +
                " " + DateTimeUtil.formatDate(publishDate)
        binding.vodNotPublishedTv.visibility = View.VISIBLE
    }


    private fun setSinglePlayButtonListener(content: ContentSimplified) {
        // The empty language code is the single-stream case; the per-language buttons pass their
        // own code through the same lookup.
        binding.detailsPlayButton.setOnClickListener {
            getLoadbalancerUrl(content, "")
        }
    }


    private fun setPlayButtonsAdapter(content: ContentSimplified) {
        // For multi-stream content with access, this hides the unpublished banner that loadScreen
        // may have just shown.
        binding.vodNotPublishedTv.visibility = View.GONE

        val layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        // streams uses !!, which relies on hasMultipleLanguageStreams being true only when a
        // stream list exists.
        val playButtonsAdapter = DetailsPlayButtonsAdapter(
            content.streams!!,
            areDisabled = false,
            context = requireContext(),
            fromDownloads = false,
            isVertical = false,
            vodId = content.id,
            itemOnClick = {
                getLoadbalancerUrl(content, it)
            },
            disabledItemOnClick = { }
        )
        binding.detailsPlayButtonsRv.visibility = View.VISIBLE
        binding.detailsPlayButtonsRv.adapter = playButtonsAdapter
        binding.detailsPlayButtonsRv.layoutManager = layoutManager
    }

    private fun getLoadbalancerUrl(content: ContentSimplified, languageCode: String) {
        // Runs on lifecycleScope, so the lookup is cancelled when the fragment is destroyed, and
        // runs on the IO dispatcher so the network call stays off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            fetchLoadbalancerUrl(content, languageCode, this@VodDetailsFragment)
        }
    }

    /**
     * A null result means no playable URL, and then nothing happens; the user gets no message.
     */
    internal fun handleResult(content: ContentSimplified, loadbalancerResult: String?) {
        if (loadbalancerResult != null) {
            openPlayerActivity(loadbalancerResult, content)
            Logger.log(TAG, "VOD FINAL URL $loadbalancerResult")
        }
    }

    private fun openPlayerActivity(videoUrl: String, content: ContentSimplified) {
        // An event to finish any open player screen is emitted first, then a new one is started
        // one second later from the Handler below.
        AppEventBus.tryEmit(AppEvent.FinishPlayerActivity)
        // Two resume positions reach the player: quickResume comes from content.lastWatchedIndex,
        // filled by setupCwProgressBar from the server query, and resumePosition comes from
        // VideoStateManager, filled by onCWProgressUpdated; both are in seconds and are converted
        // to milliseconds.
        val seconds: Long? = content.lastWatchedIndex
        val quickResume: Long? = seconds?.let { DateTimeUtil.secondsToMilliseconds(it) }
        val progress = VideoStateManager.continueWatchingProgress[content.id]
        val resumePosition: Long? = progress?.let { DateTimeUtil.secondsToMilliseconds(it) }

        val videoName = content.findVideoOnDemandInfo().title

        val continueWatchingInfo =
            ContinueWatchingInfo(quickResumePosition = quickResume, resumePosition = resumePosition)

        val analyticsParams = AnalyticsUtil.getAnalyticsParams(content)

        // Carries everything the player screen needs, including vodInTabList from the "vod_in_tab"
        // argument, the skip-intro timings and the current like and wishlist state; offlineVideo
        // is false because this plays a streamed URL.
        val playerParams = PlayerParams(
            url = videoUrl,
            title = videoName,
            type = "vod",
            continueWatchingInfo = continueWatchingInfo,
            vodInTabList = vodInTabList,
            id = content.id,
            analytics = analyticsParams,
            showSkipIntroButtonAtSeconds = content.showSkipIntroButtonAtSeconds,
            showSkipIntroButtonForSeconds = content.showSkipIntroButtonForSeconds,
            skipToSeconds = content.skipToSeconds,
            previewImage = content.image,
            offlineVideo = false,
            contentProvider = content.contentProvider,
            categoriesMetadata = content.categoriesMetadata,
            likedByUser = content.likedByUser,
            hasInWishlist = content.hasInWishlist,
            duration = content.duration,
        )

        // The interactor is registered even if the activity has gone by the time the delay ends;
        // the activity is started only while the fragment still has an activity.
        Handler(Looper.getMainLooper()).postDelayed({
            PlayerActivity.setPlayerInteractor(this@VodDetailsFragment)
            activity?.applicationContext?.let { applicationContext ->
                startActivity(PlayerActivity.newInstance(applicationContext, playerParams))
            }
        }, 1000)

    }

    private fun playTrailer(content: ContentSimplified) {
        // Same lifecycleScope and IO dispatcher pattern as the play URL lookup.
        lifecycleScope.launch(Dispatchers.IO) {
            fetchTrailerUrl(content, this@VodDetailsFragment)
        }
    }

    /**
     * Builds a new ExoPlayer for the trailer each time it is called; the flag set first tells the
     * listener to run the first-ready setup once.
     */
    internal fun startVideoPlayer(trailerUrl: Uri) {
        playerStarting = true

        /**
         * Ignoring the 'c2.mtk.avc.decoder' decoder.
         */
        val mediaCodecSelector =
            MediaCodecSelector { mimeType, secureDecodersRequired, tunnelingDecodersRequired ->
                val decoders = MediaCodecUtil.getDecoderInfos(
                    mimeType,
                    secureDecodersRequired,
                    tunnelingDecodersRequired
                )
                // Returns the platform's decoder list for the requested format with that one
                // decoder removed, so the player picks among the rest.
                decoders.filterNot { decoderInfo ->
                    decoderInfo.name.equals("c2.mtk.avc.decoder", true)
                }
            }

        // Extension renderers are preferred over platform ones, and decoder fallback lets the
        // player try another decoder if the first fails to initialize.
        val renderersFactory = DefaultRenderersFactory(AppController.mInstance)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
            .setEnableDecoderFallback(true)
            .setMediaCodecSelector(mediaCodecSelector)

        val player = ExoPlayer.Builder(requireContext(), renderersFactory).build()

        binding.detailsVideoView.player = player
        // The built-in controller is turned off because the custom controls view added on the next
        // lines takes its place.
        binding.detailsVideoView.useController = false

        binding.detailsVideoView.addView(controlsBinding.root)

        val mediaSource = setUpHlsMedia(trailerUrl)
        player.setMediaSource(mediaSource)
        this.player = player

        // seekTo runs before prepare, so the first start is at item 0, position 0, while a restart
        // after releasePlayer resumes at the saved position.
        player.seekTo(currentItem, playbackPosition)
        player.prepare()
        startPlayer()
        // The listener is added after prepare and startPlayer; if the player reaches ready before
        // that, the first-ready setup would not run.
        setPlayerListener()
    }

    /**
     * Uses a default HTTP data source with no custom headers or timeouts, and builds a new factory
     * on each call.
     */
    private fun setUpHlsMedia(vodUrl: Uri): HlsMediaSource {
        val httpDataSourceFactory = DefaultHttpDataSource.Factory()
        val hlsMediaSource = HlsMediaSource.Factory(httpDataSourceFactory)
            .createMediaSource(MediaItem.fromUri(vodUrl))
        return hlsMediaSource
    }

    private fun setPlayerListener() {
        player!!.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    // Ready states after the first, such as after buffering or a seek, do nothing
                    // because playerStarting is already false.
                    Player.STATE_READY -> {
                        if (playerStarting) {
                            binding.detailsImageView.visibility = View.INVISIBLE
                            binding.detailsVideoView.visibility = View.VISIBLE
                            startTimer()
                            showAndHideControls()
                            playerStarting = false
                        }
                    }

                    // At the end the trailer is paused and rewound, the progress timer is replaced
                    // because a cancelled Timer cannot be reused, the still image returns, and the
                    // replay icon is shown and wired.
                    Player.STATE_ENDED -> {
                        pausePlayer()
                        player?.seekTo(0)
                        timer.cancel()
                        timer = Timer()
                        binding.detailsImageView.visibility = View.VISIBLE
                        binding.detailsVideoView.visibility = View.GONE
                        binding.replayTrailerIcon.visibility = View.VISIBLE
                        replayTrailerOnClick()
                    }
                }
            }

            override fun onVolumeChanged(volume: Float) {
                super.onVolumeChanged(volume)

                // Only a volume of exactly 1.0 checks the audio button; the audio button itself
                // toggles between 0.0 and 1.0, so the two stay in step.
                if (volume == 1.0f) {
                    controlsBinding.trailerAudioBtn.isChecked = true
                } else {
                    controlsBinding.trailerAudioBtn.isChecked = false
                }
            }
        })
    }

    /**
     * Replay does not seek, because the end handler already rewound to 0; startTimer here uses the
     * fresh Timer created at the end.
     */
    private fun replayTrailerOnClick() {
        binding.replayTrailerIcon.setOnClickListener {
            startPlayer()
            showAndHideControls()
            startTimer()
            binding.replayTrailerIcon.visibility = View.GONE
            binding.detailsImageView.visibility = View.INVISIBLE
            binding.detailsVideoView.visibility = View.VISIBLE
        }
    }

    private fun setupPlayerControls() {
        // All controls act on `player` with ?., so they do nothing while no player exists, for
        // example before the trailer URL arrives or after releasePlayer.
        setPlayerSeekBarFeature()

        controlsBinding.trailerAudioBtn.setOnClickListener {
            if (player?.volume == 1.0f) {
                player?.volume = 0.0f
            } else {
                player?.volume = 1.0f
            }
        }

        controlsBinding.trailerPlayPauseBtn.setOnClickListener {
            // Pausing leaves the controls on screen because pausePlayer clears shouldHideControls;
            // resuming schedules a new auto-hide.
            if (!playerPaused) {
                pausePlayer()
            } else {
                startPlayer()
                autoHideControls()
            }
        }

        binding.detailsVideoView.setOnClickListener {
            // A tap on the video toggles the overlay; showing it this way also schedules a hide
            // three seconds later.
            if (!controlsVisible)
                showAndHideControls()
            else
                hideControls()
        }
    }


    /**
     * playWhenReady false pauses without releasing, so the position is kept; the button then shows
     * the play icon.
     */
    private fun pausePlayer() {
        player?.playWhenReady = false
        playerPaused = true
        shouldHideControls = false
        controlsBinding.trailerPlayPauseBtn.setImageResource(R.drawable.ic_live_player_play_btn)
    }

    /**
     * Resets shouldHideControls to true, so a hide scheduled earlier and still pending will now
     * hide the controls when it fires.
     */
    private fun startPlayer() {
        player?.playWhenReady = true
        playerPaused = false
        shouldHideControls = true
        controlsBinding.trailerPlayPauseBtn.setImageResource(R.drawable.ic_live_player_pause_btn)

    }


    private fun setPlayerSeekBarFeature() {
        controlsBinding.trailerProgressBar.addListener(object : TimeBar.OnScrubListener {
            // Dragging pauses playback and keeps the controls up until the drag ends.
            override fun onScrubStart(timeBar: TimeBar, position: Long) {
                shouldHideControls = false
                pausePlayer()
            }

            override fun onScrubMove(timeBar: TimeBar, position: Long) {

            }

            // On release the player seeks to the dragged position, resumes, and schedules the
            // normal three-second hide.
            override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                shouldHideControls = true
                player?.seekTo(position)
                startPlayer()
                autoHideControls()
            }
        })
    }


    /**
     * Ticks every 1000 ms starting at once on the Timer's own thread; the player is read only
     * inside runOnUiThread, and ticks made while the fragment has no activity do nothing.
     */
    private fun startTimer() {
        timer.schedule(object : TimerTask() {
            override fun run() {
                activity?.runOnUiThread {
                    if (player != null) {
                        // The duration is set on every tick because it is not known until the
                        // stream is loaded.
                        controlsBinding.trailerProgressBar.setDuration(player!!.duration)
                        controlsBinding.trailerProgressBar.setPosition(player!!.currentPosition)
                    }
                }
            }
        }, 0, 1000)
    }

    private fun showAndHideControls() {
        controlsVisible = true
        controlsBinding.wrapper.visibility = View.VISIBLE
        // Each show posts its own delayed hide; older hides still pending also check the flags
        // when they fire.
        autoHideControls()
    }

    private fun hideControls() {
        controlsVisible = false
        controlsBinding.wrapper.visibility = View.GONE
    }

    /**
     * Example: shown at 0 s and paused at 1 s, so shouldHideControls is false when the 3 s check
     * runs and the controls stay; after resuming at 5 s, a new check at 8 s hides them.
     */
    private fun autoHideControls() {
        val delayMillis = 3000L
        Handler(Looper.getMainLooper()).postDelayed({
            if (controlsVisible && shouldHideControls)
                hideControls()
        }, delayMillis)
    }


    /**
     * The position is read before release, because the player cannot be queried afterwards;
     * clearing the field turns later ?. calls into no-ops.
     */
    private fun releasePlayer() {
        player?.let {
            playbackPosition = it.currentPosition
            currentItem = it.currentMediaItemIndex
            it.release()
        }
        player = null
    }


    /**
     * The dialog is shown on the parent fragment manager under the "buy_vod_dialog" tag; isSeries
     * chooses a series purchase over an episode rental.
     */
    private fun openBuyVodDialog(content: ContentSimplified, isSeries: Boolean): BuyVodDialog {
        val dialog = BuyVodDialog.newInstance(content, isSeries)
        dialog.show(parentFragmentManager, "buy_vod_dialog")
        return dialog
    }


    private fun onButtonViewPlansClick() {
        // The custom dialog is dismissed first so that it is not left open under
        // SubscriptionActivity.
        val dialog = parentFragmentManager.findFragmentByTag("custom_dialog_tag") as
                CustomDialog?
        if (dialog != null) {
            dialog.dismiss()
        }
        openSubscriptionActivity()
    }

    private fun setSubscriptionView() {
        // The shop view fills itself with the given context before it is made visible.
        binding.detailsShopView.populate(requireContext())
        binding.detailsShopView.visibility = View.VISIBLE
    }


    private fun openSubscriptionActivity() {
        startActivity(Intent(requireContext(), SubscriptionActivity::class.java))
    }


    private fun setImage(vod: ContentSimplified) {
        binding.detailsImageView.apply {
            visibility = View.VISIBLE
            // clipToOutline clips the image to the view's outline, so a shaped background also
            // shapes the artwork.
            clipToOutline = true
        }

        val image = vod.findTranslatedImage("landscape")

        // With no landscape image, the app logo is loaded with fitCenter, and the method returns
        // before the view width is changed.
        if (image.isNullOrEmpty()) {
            Glide.with(this)
                .loadImageSource(ResellerProvider.getAppLogo(ResellerRepository.getCachedBasicReseller()))
                .fitCenter()
                .into(binding.detailsImageView)
            return
        }

        // The full screen width in pixels is used both as the view width and as the width
        // requested from the image URL helper, so the downloaded image matches what is drawn.
        val imageWidth = Resources.getSystem().displayMetrics.widthPixels
        val finalUrl = ImageUtil.getStandardWidthImageUrl(imageWidth, image)
        binding.detailsImageView.updateLayoutParams {
            width = imageWidth
        }

        Logger.log("DETAILS", finalUrl)

        // Caches both the source and decoded images on disk, skips Glide transformations, loads at
        // high priority, and prefers RGB_565, which uses 16 bits per pixel and drops alpha.
        val options: RequestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .dontTransform()
            .priority(Priority.HIGH)
            .format(DecodeFormat.PREFER_RGB_565)

        val request = Glide
            .with(this)
            .load(finalUrl)
            .apply(options)

        request.applyFade().into(binding.detailsImageView)
    }


    private fun setBuyButtonClickListener(content: ContentSimplified) {
        binding.detailsBuyButton.setOnClickListener {
            // A single link is resolved through purchaseLinkViewModel, whose observer in
            // setupViewModels opens it; more than one link opens a bottom sheet to choose from; an
            // empty list never gets here because the button is shown only when links exist.
            if (content.purchaseLinks!!.size == 1) {
                if (content.id.isNotEmpty()) {
                    val url = content.purchaseLinks?.get(0)?.url
                    if (!url.isNullOrEmpty()) {
                        // Lookup needs a non-empty content id and URL, and the link name is read
                        // with !!, so a single link without a name throws here.
                        purchaseLinkViewModel.getExternalLink(
                            content.id,
                            content.purchaseLinks!![0].name!!
                        )
                    }
                }
            } else if (content.purchaseLinks!!.size > 1) {
                PurchaseLinksBottomSheetFragment.newInstance(content.id, content.purchaseLinks)
                    .show(childFragmentManager, "PurchaseLinksBottomSheetFragment")
            }
        }
    }


    // ###### Continue Watching ###### //

    private fun queryCwProgress() {
        // The query sends a one-element id list for the current sub-profile; the second argument
        // is passed as null, and the answer comes back through the queryProgress observer.
        if (this.content == null) return
        if (content!!.id.isEmpty()) return

        val ida = ArrayList<String>()
        ida.add(this.content!!.id)
        val subProfileId = UserUtil.getUserProfileId()
        vodViewModel.queryProgress(ida, null, subProfileId)
    }

    private fun setupCwProgressBar(lastWatchedIndex: Int) {
        Logger.log(
            TAG,
            "setupCwProgressBar: $lastWatchedIndex, duration ${content?.duration.toString()}"
        )

        // The index is stored on content so that openPlayerActivity turns it into the quick-resume
        // position.
        content?.lastWatchedIndex = lastWatchedIndex.toLong()

        // The bar is shown only for a positive index and a non-null, non-zero duration; example:
        // duration 3600 and index 900 give a bar one quarter full. Nothing here hides the bar.
        if (lastWatchedIndex > 0 && content?.duration != null && !(content?.duration != null
                    && content?.duration == 0)
        ) {
            binding.detailsCwProgressBar.visibility = View.VISIBLE
            binding.detailsCwProgressBar.max = content!!.duration!!
            binding.detailsCwProgressBar.progress = lastWatchedIndex
        }
    }

    /**
     * Unlike setupCwProgressBar, this one also hides the bar when progress is 0; a null or zero
     * duration leaves the bar as it is.
     */
    private fun updateCwProgressBar(updatedProgress: Long) {
        if (content?.duration == null || (content?.duration != null && content?.duration == 0)) {
            return
        }

        binding.detailsCwProgressBar.max = content!!.duration!!

        if (updatedProgress > 0L) {
            binding.detailsCwProgressBar.visibility = View.VISIBLE
            // The Long progress is narrowed with toInt to fit the ProgressBar.
            binding.detailsCwProgressBar.progress = updatedProgress.toInt()
        } else {
            binding.detailsCwProgressBar.visibility = View.GONE
        }
    }


    private fun setTitle(vod: ContentSimplified) {
        val videoOnDemandInfo = vod.findVideoOnDemandInfo()
        val seriesName = vod.seriesName

        // With a series name, the upper view shows the series and the lower one the episode title
        // if any; without one, the item's own title moves into the upper view and the lower view
        // is hidden.
        if (!seriesName.isNullOrEmpty()) {
            binding.detailsSeriesTitleTv.visibility = View.VISIBLE
            binding.detailsSeriesTitleTv.text = seriesName

            if (videoOnDemandInfo.title.isNullOrEmpty()) {
                binding.detailsTitleTv.visibility = View.GONE
            } else {
                binding.detailsTitleTv.visibility = View.VISIBLE
                binding.detailsTitleTv.text = videoOnDemandInfo.title
            }
            return
        } else {
            if (videoOnDemandInfo.title.isNullOrEmpty()) {
                binding.detailsSeriesTitleTv.visibility = View.GONE
                binding.detailsTitleTv.visibility = View.GONE
            } else {
                binding.detailsSeriesTitleTv.visibility = View.VISIBLE
                binding.detailsSeriesTitleTv.text = videoOnDemandInfo.title
                binding.detailsTitleTv.visibility = View.GONE
            }
        }
    }

    private fun setDate(vod: ContentSimplified) {
        // hideTheDate must be exactly false; a null flag hides the date just like true.
        val date = if (vod.hideTheDate == false) {
            // The date needs a non-null, non-zero created date and published content, and
            // otherwise becomes an empty string, which hides the view.
            if (vod.externalApiCreatedDate != null && vod.externalApiCreatedDate != 0L
                && DateTimeUtil.isContentPublished(vod.publishStartDate)
            ) DateTimeUtil.formatDate(vod.externalApiCreatedDate) else ""
        } else {
            ""
        }
        if (date.isNotEmpty()) {
            binding.detailsDateTv.visibility = View.VISIBLE
            binding.detailsDateTv.text = date
        } else {
            binding.detailsDateTv.visibility = View.GONE
        }
    }

    private fun setContentRating(vod: ContentSimplified) {
        val rating = vod.contentRating

        if (!rating.isNullOrEmpty()) {
            binding.detailsContentRatingTv.visibility = View.VISIBLE
            binding.detailsContentRatingTv.text = rating
        } else {
            binding.detailsContentRatingTv.visibility = View.GONE
        }
    }

    private fun setDuration(vod: ContentSimplified) {
        val durationSeconds = vod.duration

        // Durations under 60 seconds are hidden; example: 5400 seconds is passed as 5,400,000 ms
        // to the formatter.
        if (durationSeconds != null && durationSeconds >= 60) {
            val readableDuration = DateTimeUtil.convertTimeForMovie(durationSeconds * 1000L)

            binding.detailsDurationTv.visibility = View.VISIBLE
            binding.detailsDurationTv.text = readableDuration.trim()
        } else {
            binding.detailsDurationTv.visibility = View.GONE
        }
    }

    private fun setDescription(vod: ContentSimplified) {
        val videoOnDemandInfo = vod.findVideoOnDemandInfo()
        val webDescription = videoOnDemandInfo.longDescriptionForWeb

        // The web HTML description takes priority; the plain description is used only when there
        // is no HTML one.
        if (!webDescription.isNullOrEmpty()) {
            binding.detailsDescTv.visibility = View.VISIBLE
            val htmlText = webDescription
            makeDescResizableHtml(htmlText)
            return
        }

        val description = videoOnDemandInfo.description
        if (!description.isNullOrEmpty()) {
            binding.detailsDescTv.visibility = View.VISIBLE
            makeDescResizable(description)
            // The plain text is shown right away, and the render callback later replaces it with
            // the collapsed span holding the "more" link.
            binding.detailsDescTv.text = description
        } else {
            binding.detailsDescTv.visibility = View.GONE
        }
    }

    private fun makeDescResizable(text: String) {
        val customizedColor = basicReseller?.detailScreenColors?.detailsExpandColor
        // Falls back to a default color when the reseller has no expand color
        val seeMoreColor =
            if (!customizedColor.isNullOrEmpty()) customizedColor else "#EDA128"

        // Collapses to 3 lines, with "..." prepended to the localized "more" and "less" labels,
        // coloured with the reseller's expand colour.
        binding.detailsDescTv.makeTextViewResizable(
            text,
            3,
            "..." + AppController.stringsMap["more"],
            "..." + AppController.stringsMap["less"],
            true,
            seeMoreColor,
            object : SpanRenderDetector {
                override fun onRender(spannableString: SpannableStringBuilder?) {
                    // The original text is passed along so URLs can be found in it and linked
                    // inside the rendered span.
                    onDescriptionRender(spannableString, text)
                }
            })
    }

    private fun makeDescResizableHtml(htmlText: String) {
        val customizedColor = basicReseller?.detailScreenColors?.detailsExpandColor
        // Falls back to a default color when the reseller has no expand color
        val seeMoreColor =
            if (!customizedColor.isNullOrEmpty()) customizedColor else "#EDA128"

        binding.detailsDescTv.makeTextViewResizableHtml(
            htmlText,
            3,
            "..." + AppController.stringsMap["more"],
            "..." + AppController.stringsMap["less"],
            true,
            seeMoreColor,
            object : SpanRenderDetector {
                override fun onRender(spannableString: SpannableStringBuilder?) {
                    onHtmlDescriptionRender(spannableString)
                }
            })
    }

    /**
     * LinkMovementMethod makes the clickable spans respond to taps, and the transparent highlight
     * removes the tap highlight colour; a null span clears the text.
     */
    private fun onDescriptionRender(spannableString: SpannableStringBuilder?, text: String) {
        if (spannableString != null) {
            processGenericUrls(text, spannableString, requireContext())
        }
        binding.detailsDescTv.text = spannableString
        binding.detailsDescTv.movementMethod = LinkMovementMethod.getInstance()
        binding.detailsDescTv.highlightColor = Color.TRANSPARENT
    }

    private fun onHtmlDescriptionRender(spannableString: SpannableStringBuilder?) {
        spannableString?.let {
            // The HTML path has only markup as source, so URLs are searched in the span's own
            // plain text.
            val text = it.toString()
            processGenericUrls(text, it, requireContext())
        }
        binding.detailsDescTv.text = spannableString
        binding.detailsDescTv.movementMethod = LinkMovementMethod.getInstance()
        binding.detailsDescTv.highlightColor = Color.TRANSPARENT
    }

    private fun setCast(vod: ContentSimplified) {
        if (!vod.cast.isNullOrEmpty()) {
            binding.detailsCastTv.visibility = View.VISIBLE
            // Example: cast ["A", "B"] gives the localized cast label, a space, then "A, B".
            binding.detailsCastTv.text =
                AppController.stringsMap["cast"] + " " + vod.cast!!.joinToString(", ")
        } else {
            binding.detailsCastTv.visibility = View.GONE
        }
    }

    private fun setDirector(vod: ContentSimplified) {
        if (!vod.director.isNullOrEmpty()) {
            binding.detailsDirectorTv.visibility = View.VISIBLE
            binding.detailsDirectorTv.text =
                AppController.stringsMap["director"] + " " + vod.director!!.joinToString(
                    ", "
                )
        } else {
            binding.detailsDirectorTv.visibility = View.GONE
        }
    }

    private fun setAudio(vod: ContentSimplified) {
        // The "available languages" label is turned on together with the audio line; the else
        // branch hides only the audio line.
        if (!vod.audioLanguages.isNullOrEmpty()) {
            binding.detailsAudioTv.visibility = View.VISIBLE
            binding.detailsAvailableLanguagesTv.visibility = View.VISIBLE
            binding.detailsAudioTv.text =
                AppController.stringsMap["audio"] + " " + vod.audioLanguages!!.joinToString(", ")
        } else {
            binding.detailsAudioTv.visibility = View.GONE
        }
    }

    private fun setGenre(vod: ContentSimplified) {
        val genreList = vod.categoriesMetadata

        if (genreList.isNullOrEmpty()) {
            binding.detailsGenreTv.visibility = View.GONE
            return
        }

        // Names that are null or empty are dropped; example: "Drama", "" and "Comedy" give the
        // genre label followed by "Drama, Comedy", and if every name is dropped the line is
        // hidden.
        val filteredListWithNoEmptyNames = genreList.filter { !it.name.isNullOrEmpty() }

        val genreListNames = mutableListOf<String>()
        filteredListWithNoEmptyNames.forEach {
            it.name?.let { name ->
                genreListNames.add(name)
            }
        }

        if (genreListNames.isNotEmpty()) {
            binding.detailsGenreTv.visibility = View.VISIBLE
            binding.detailsGenreTv.text =
                AppController.stringsMap["genre"] + " " + genreListNames.joinToString(", ")
        } else
            binding.detailsGenreTv.visibility = View.GONE
    }

    private fun setLike(vod: ContentSimplified) {
        // Shown only when the reseller enables the like button; the initial state comes from
        // likedByUser, where null counts as not liked.
        if (reseller != null && reseller!!.showLikeButton) {
            binding.likeWrapper.visibility = View.VISIBLE
            setIsLiked(vod.likedByUser)
            setLikeButtonActions(vod)
        } else
            binding.likeWrapper.visibility = View.GONE
    }

    private fun setIsLiked(isLiked: Boolean?) {
        // isSelected is kept in step with the icon because the click handler reads it as the
        // current like state.
        if (isLiked == true) {
            binding.detailsLikeIcon.isSelected = true
            binding.detailsLikeIcon.setImageResource(R.drawable.like_filled)
        } else {
            binding.detailsLikeIcon.isSelected = false
            binding.detailsLikeIcon.setImageResource(R.drawable.like_outline)
        }
    }

    /**
     * The icon changes before the request is sent, and only liking sends an analytics event; this
     * handler does not change the dislike state.
     */
    private fun setLikeButtonActions(vod: ContentSimplified) {
        setRestrictedClickListener(
            binding.likeWrapper,
            AppController.stringsMap["you_need_to_register_to_rate"]
        ) {
            val alreadyLiked = binding.detailsLikeIcon.isSelected

            if (!alreadyLiked) {
                binding.detailsLikeIcon.isSelected = true
                binding.detailsLikeIcon.setImageResource(R.drawable.like_filled)
                vodViewModel.likeVod(vod.id)

                SegmentEvents.contentEvent(
                    "Content Liked",
                    AnalyticsUtil.getAnalyticsParams(vod)
                )
            } else {
                binding.detailsLikeIcon.isSelected = false
                binding.detailsLikeIcon.setImageResource(R.drawable.like_outline)
                vodViewModel.unlikeVod(vod.id)
            }
        }
    }

    /**
     * Same pattern as the like button, using the reseller's dislike flag and dislikedByUser.
     */
    private fun setDislike(vod: ContentSimplified) {
        if (reseller != null && reseller!!.showDislikeButton) {
            binding.dislikeWrapper.visibility = View.VISIBLE
            setIsDisliked(vod.dislikedByUser)
            setDislikeButtonAction(vod)
        } else
            binding.dislikeWrapper.visibility = View.GONE
    }

    private fun setIsDisliked(isDisliked: Boolean?) {
        if (isDisliked == true) {
            binding.detailsDislikeIcon.isSelected = true
            binding.detailsDislikeIcon.setImageResource(R.drawable.dislike_filled)
        } else {
            binding.detailsDislikeIcon.isSelected = false
            binding.detailsDislikeIcon.setImageResource(R.drawable.dislike_outlined)
        }
    }

    /**
     * Mirrors the like handler: the icon toggles first, only disliking is reported to analytics,
     * and the like state is left alone.
     */
    private fun setDislikeButtonAction(vod: ContentSimplified) {
        setRestrictedClickListener(
            binding.dislikeWrapper,
            AppController.stringsMap["you_need_to_register_to_rate"]
        ) {
            val alreadyDisliked = binding.detailsDislikeIcon.isSelected

            if (!alreadyDisliked) {
                binding.detailsDislikeIcon.isSelected = true
                binding.detailsDislikeIcon.setImageResource(R.drawable.dislike_filled)
                vodViewModel.dislikeVod(vod.id)

                SegmentEvents.contentEvent(
                    "Content Disliked",
                    AnalyticsUtil.getAnalyticsParams(vod)
                )
            } else {
                binding.detailsDislikeIcon.isSelected = false
                binding.detailsDislikeIcon.setImageResource(R.drawable.dislike_outlined)
                vodViewModel.undislikeVod(vod.id)
            }
        }
    }

    /**
     * isSelected holds the wishlist state for the click handler and for checkForContentUpdates.
     */
    private fun setHasInWishlist(hasInWishlist: Boolean?) {
        if (hasInWishlist == true) {
            binding.detailsAddIcon.isSelected = true
            binding.detailsAddIcon.setImageResource(R.drawable.ic_baseline_playlist_add_check_24)
        } else {
            binding.detailsAddIcon.isSelected = false
            binding.detailsAddIcon.setImageResource(R.drawable.add_icon)
        }
    }

    /**
     * Adding sends a JSON body with type "vod" and the content id, removing sends just the id, and
     * both use the current profile id and are reported to analytics.
     */
    private fun setAddToListButtonActions(vod: ContentSimplified) {
        setRestrictedClickListener(
            binding.addMyListWrapper,
            AppController.stringsMap["you_need_register_to_use_favorites"]
        ) {
            val hasInWishlist = binding.detailsAddIcon.isSelected

            if (!hasInWishlist) {
                binding.detailsAddIcon.isSelected = true
                binding.detailsAddIcon.setImageResource(R.drawable.ic_baseline_playlist_add_check_24)

                val body = JsonObject()
                body.addProperty("type", "vod")
                body.addProperty("contentId", vod.id)
                vodViewModel.addToWishlist(body, UserUtil.getUserProfileId())

                SegmentEvents.contentEvent(
                    "Content Added to Wishlist",
                    AnalyticsUtil.getAnalyticsParams(vod)
                )
            } else {
                binding.detailsAddIcon.isSelected = false
                binding.detailsAddIcon.setImageResource(R.drawable.add_icon)
                vodViewModel.removeFromWishlist(vod.id, UserUtil.getUserProfileId())

                SegmentEvents.contentEvent(
                    "Content Removed from Wishlist",
                    AnalyticsUtil.getAnalyticsParams(vod)
                )
            }
        }
    }

    private fun setShare() {
        // Sharing is offered only when the app defines a non-empty deep link host string resource.
        val deepLinkHost = requireContext().resources.getString(R.string.deep_link_host)
        if (deepLinkHost.isNotEmpty()) {
            binding.shareWrapper.visibility = View.VISIBLE
        } else {
            binding.shareWrapper.visibility = View.GONE
        }
    }

    private fun setShareButtonAction(vod: ContentSimplified) {
        setRestrictedClickListener(
            binding.shareWrapper,
            AppController.stringsMap["login_to_share"]
        ) {
            SegmentEvents.contentEvent(
                "Share Content",
                AnalyticsUtil.getAnalyticsParams(vod)
            )

            // The helper returns a pair: first is used as the subject and second as the body text.
            val message =
                ContentUtil.getShareMessage(
                    reseller,
                    vod.findVideoOnDemandInfo().title,
                    vod.id
                )
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, message.first)
            shareIntent.putExtra(Intent.EXTRA_TEXT, message.second)
            // The chooser lets the user pick any app that accepts plain text sends, with a
            // localized title.
            startActivity(
                Intent.createChooser(
                    shareIntent,
                    AppController.stringsMap["share_via"]
                )
            )
        }
    }


    private fun setDownloadButton(vod: ContentSimplified) {
        val downloadOfflineOption =
            PreferencesManager.getAvailableFeatures()?.downloadOfflineOption
        val hasDownloadOption = ResellerRepository.getCachedBasicReseller()?.hasDownloadOption

        Logger.log(
            TAG,
            "setDownloadButton $downloadOfflineOption, $hasDownloadOption, ${vod.hasDownloadOption}"
        )

        // All four must be true: the user's feature flag, the item's flag, its publish state and
        // the reseller's flag; a null counts as false and hides the whole download area.
        if (downloadOfflineOption == true && vod.hasDownloadOption == true
            && DateTimeUtil.isContentPublished(vod.publishStartDate)
            && hasDownloadOption == true
        ) {
            setDownloadButtonAction(vod)
            setupDownload(vod)
        } else {
            binding.downloadWrapper.visibility = View.GONE
        }
    }


    private fun setupDownload(vod: ContentSimplified) {
        // Restores the download button when the screen opens: a running download resumes polling,
        // a finished one shows the check mark and disables new downloads, and anything else leaves
        // the default icon.
        if (vod.hasMultipleLanguageStreams()) {
            val allDownloaded = DownloadUtil.checkStreamsDownloaded(vod)
            val currDownloadingStream = DownloadUtil.getStreamCurrDownloading(vod)
            // A stream that is still downloading takes priority over the all-downloaded check.
            if (currDownloadingStream != null) {
                setupDownloadsTimer(vod, currDownloadingStream)
            } else if (allDownloaded) {
                binding.detailsDownloadIcon.setImageResource(R.drawable.ic_baseline_check_24)
                binding.detailsDownloadText.text = AppController.stringsMap["downloaded"]
                binding.detailsDownloadIcon.isClickable = false
                isDownloadClickEnabled = false
            }
        } else {
            val download: Download? = MyDownloadHelper.getDownload(vod.id)
            val isDownloaded: Boolean = MyDownloadHelper.isDownloaded(vod.id)

            // Only the downloading state restarts polling; queued or stopped downloads leave the
            // button in its default state.
            if (download != null && download.state == Download.STATE_DOWNLOADING) {
                setupDownloadsTimer(vod)
            } else if (isDownloaded) {
                binding.detailsDownloadIcon.setImageResource(R.drawable.ic_baseline_check_24)
                binding.detailsDownloadText.text = AppController.stringsMap["downloaded"]
                binding.detailsDownloadIcon.isClickable = false
                isDownloadClickEnabled = false
            }
        }
    }


    private fun setDownloadButtonAction(vod: ContentSimplified) {
        setRestrictedClickListener(
            binding.downloadWrapper,
            AppController.stringsMap["you_need_to_register_to_download"]
        ) {
            // While enabled, a tap starts a download: with access, multi-stream items open the
            // language picker and single-stream items download directly with an empty language
            // code.
            if (isDownloadClickEnabled) {
                if (vod.hasAccess == true) {
                    if (vod.hasMultipleLanguageStreams())
                        openLanguagesPopUp(vod)
                    else
                        downloadVod(vod, "")
                } else {
                    val message = AppController.stringsMap["no_plan_download"]
                    // The localized message is a format string filled with the app name; a missing
                    // or empty message shows no toast.
                    val messageWithAppName =
                        message?.let {
                            String.format(
                                message,
                                requireContext().getString(R.string.app_name)
                            )
                        }
                    if (!messageWithAppName.isNullOrEmpty())
                        Toast.makeText(requireContext(), messageWithAppName, Toast.LENGTH_LONG)
                            .show()
                }
            } else {
                // While disabled, a tap only cancels, and only when the last polled state was
                // downloading; a finished download ignores taps.
                if (lastDownloadState == Download.STATE_DOWNLOADING) {
                    if (vod.hasMultipleLanguageStreams()) {
                        val currDownloadingStream = DownloadUtil.getStreamCurrDownloading(vod)
                        removeDownload(vod, currDownloadingStream)
                        if (currDownloadingStream != null)
                            MyDownloadHelper.setStopReasonForDownload(currDownloadingStream, 0)
                    } else {
                        MyDownloadHelper.setStopReasonForDownload(id = vod.id, 0)
                        removeDownload(vod, null)
                    }
                }
            }
        }
    }


    private fun openLanguagesPopUp(vod: ContentSimplified) {
        // The darken effect is turned off by the dismiss listener, which also fires when
        // downloadVod dismisses the popup after a language is picked.
        vodViewModelActivity.darkenScreen(true)

        val inflater =
            requireContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.player_rc_languages_popup, null)

        languagesPopupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        languagesPopupWindow!!.showAtLocation(binding.detailsWrapper, Gravity.CENTER, 0, 0)
        languagesPopupWindow!!.isFocusable = true
        languagesPopupWindow!!.setOnDismissListener {
            vodViewModelActivity.darkenScreen(false)
        }

        val languagesRv = popupView.findViewById<RecyclerView>(R.id.rc_languages_rv)
        val streams = vod.streams
        // The same adapter as the play buttons, in vertical download mode, with a tap handler that
        // downloads the chosen language.
        val adapter = DetailsPlayButtonsAdapter(
            streams!!,
            false,
            requireContext(),
            fromDownloads = true,
            isVertical = true,
            vodId = vod.id,
            itemOnClick = { downloadVod(vod, it) },
            disabledItemOnClick = null)
        val layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        languagesRv.adapter = adapter
        languagesRv.layoutManager = layoutManager
    }


    private fun downloadVod(vod: ContentSimplified, languageCode: String) {
        languagesPopupWindow?.dismiss()
        // With the wifi-only preference, a download starts only on wifi; on mobile data a dialog
        // explains why, and with neither connection nothing happens.
        if (PreferencesManager.getDownloadOverWifiOnly()) {
            if (DownloadUtil.isUsingWifi(requireContext())) {
                sendForDownload(vod, languageCode)
            } else if (DownloadUtil.isUsingMobileData(requireContext())) {
                showCustomDialog(AppController.stringsMap["download_over_cellular_is_off_message"])
            }
        } else {
            sendForDownload(vod, languageCode)
        }
    }


    private fun sendForDownload(vod: ContentSimplified, languageCode: String) {
        lifecycleScope.launch(Dispatchers.IO) {
            fetchDownloadUrl(vod, languageCode, this@VodDetailsFragment)
        }
    }

    /**
     * Download counterpart of the play-URL handleResult; a null result does nothing.
     */
    internal fun handleResult(
        content: ContentSimplified,
        languageCode: String,
        loadbalancerResult: String?
    ) {
        if (loadbalancerResult != null) {

            // An empty language code downloads under the content id; otherwise a per-language id
            // from DownloadUtil is used, and the same id is polled so the timer finds the right
            // download.
            if (languageCode.isEmpty()) {
                MyDownloadHelper.downloadMedia(content, loadbalancerResult)
                setupDownloadsTimer(content)
            } else {
                val langUniqueId = DownloadUtil.getLangId(content.id, languageCode)
                MyDownloadHelper.downloadMedia(content, loadbalancerResult, langUniqueId)
                setupDownloadsTimer(content, langUniqueId)
            }
            val params = AnalyticsUtil.getAnalyticsParams(content)
            SegmentEvents.contentEvent("Content Download Started", params)

            // After 5 seconds, the downloads list is told to refresh, but only if the bottom
            // navigation has a downloads tab.
            Handler(Looper.getMainLooper()).postDelayed({
                if (mainViewModel.getBottomNavItems()
                        .contains(BottomNavItems.ITEM_DOWNLOADS)
                ) {
                    mainViewModel.getDownloadsUpdated().postValue(true)
                }
            }, 5000)

        }
    }


    /**
     * Each call makes its own Timer, separate from the trailer timer, so onPause and onStop do not
     * stop it; it ends itself when the activity is gone, the download vanishes after being seen,
     * completes, fails or is stopped.
     */
    private fun setupDownloadsTimer(vod: ContentSimplified, langUniqueId: String? = null) {
        val downloadTimer = Timer()

        downloadTimer.schedule(object : TimerTask() {
            // Lets the timer wait through ticks where the download is not yet registered; only a
            // null after a download was seen counts as removed.
            private var downloadSeen = false

            override fun run() {
                val currentActivity = activity
                if (currentActivity == null) {
                    downloadTimer.cancel()
                    return
                }
                currentActivity.runOnUiThread {
                    val download: Download? =
                        if (langUniqueId != null)
                            MyDownloadHelper.getDownload(langUniqueId)
                        else
                            MyDownloadHelper.getDownload(vod.id)
                    if (download == null && downloadSeen) {
                        downloadTimer.cancel()
                    }
                    download?.let {
                        downloadSeen = true
                        lastDownloadState = it.state
                        when (it.state) {
                            Download.STATE_DOWNLOADING -> {
                                isDownloadClickEnabled = false
                                binding.detailsDownloadIcon.visibility = View.GONE
                                binding.detailsDownloadProgress.visibility = View.VISIBLE
                                // Example: 42.6 percent downloaded rounds to 43 on the progress
                                // bar.
                                val progress = download.getPercentDownloaded()
                                binding.detailsDownloadProgress.progress = progress.roundToInt()
                            }
                            Download.STATE_COMPLETED -> {
                                onDownloadComplete(vod, langUniqueId)
                                downloadTimer.cancel()
                            }
                            // A failed or stopped download is removed and the button returns to
                            // its startable state.
                            Download.STATE_FAILED, Download.STATE_STOPPED -> {
                                removeDownload(vod, langUniqueId)
                                downloadTimer.cancel()
                            }
                        }
                    }
                }
            }
        }, 0, 1000)
    }


    /**
     * The per-language id is removed when present, otherwise the content id, and the button
     * returns to the download icon with clicks enabled.
     */
    private fun removeDownload(vod: ContentSimplified, langUniqueId: String?) {
        if (langUniqueId != null)
            MyDownloadHelper.removeDownload(langUniqueId)
        else
            MyDownloadHelper.removeDownload(vod.id)
        binding.detailsDownloadProgress.visibility = View.GONE
        binding.detailsDownloadIcon.visibility = View.VISIBLE
        isDownloadClickEnabled = true
    }


    private fun onDownloadComplete(vod: ContentSimplified, langUniqueId: String?) {
        binding.detailsDownloadProgress.visibility = View.GONE
        binding.detailsDownloadIcon.visibility = View.VISIBLE
        isDownloadClickEnabled = true

        // A single-stream download shows the check mark; for multiple streams the check mark
        // appears only once every stream is downloaded, otherwise the button stays enabled for the
        // remaining languages.
        if (langUniqueId == null || (vod.hasMultipleLanguageStreams() && DownloadUtil.checkStreamsDownloaded(
                vod
            ))
        ) {
            binding.detailsDownloadIcon.setImageResource(R.drawable.ic_baseline_check_24)
            binding.detailsDownloadText.text = AppController.stringsMap["downloaded"]
            binding.detailsDownloadIcon.isClickable = false
            isDownloadClickEnabled = false
        }

        val params = AnalyticsUtil.getAnalyticsParams(vod)
        SegmentEvents.contentEvent("Content Download Completed", params)

        // Refreshes the downloads list at once, without the delay used when a download starts.
        if (mainViewModel.getBottomNavItems().contains(BottomNavItems.ITEM_DOWNLOADS)) {
            mainViewModel.getDownloadsUpdated().postValue(true)
        }

    }

    //  ###### Custom UI ###### //

    private fun setActiveButtonsColor(basicReseller: BasicReseller) {
        // A colour that getAsColor cannot read leaves every button in its default colour; the
        // like, wishlist, download and share buttons take the colour.
        basicReseller.detailScreenColors?.let {
            val detailsIconsColor = it.detailsIconsActiveColor
            val activeButtonsColorInt = detailsIconsColor?.getAsColor()
            if (activeButtonsColorInt != null) {
                setLikeButtonColor(activeButtonsColorInt)
                setWishlistButtonColor(activeButtonsColorInt)
                setDownloadButtonColor(activeButtonsColorInt)
                setShareButtonColor(activeButtonsColorInt)
            }
        }
    }

    private fun setShareButtonColor(activeButtonsColorInt: Int) {
        binding.detailsShareIcon.imageTintList = ColorStateList.valueOf(activeButtonsColorInt)
        binding.detailsShareText.setTextColor(activeButtonsColorInt)
    }

    private fun setDownloadButtonColor(activeButtonsColorInt: Int) {
        // The download icon, the progress bar's progress and background tints, and the label all
        // get the same colour.
        binding.detailsDownloadIcon.imageTintList = ColorStateList.valueOf(activeButtonsColorInt)
        binding.detailsDownloadProgress.progressTintList =
            ColorStateList.valueOf(activeButtonsColorInt)
        binding.detailsDownloadProgress.backgroundTintList =
            ColorStateList.valueOf(activeButtonsColorInt)
        binding.detailsDownloadText.setTextColor(activeButtonsColorInt)
    }

    private fun setWishlistButtonColor(activeButtonsColorInt: Int) {
        binding.detailsAddIcon.imageTintList = ColorStateList.valueOf(activeButtonsColorInt)
        binding.detailsAddText.setTextColor(activeButtonsColorInt)
    }

    private fun setLikeButtonColor(activeButtonsColorInt: Int) {
        binding.detailsLikeIcon.imageTintList = ColorStateList.valueOf(activeButtonsColorInt)
        binding.detailsLikeText.setTextColor(activeButtonsColorInt)
    }

    private fun setBackgroundColor(basicReseller: BasicReseller?) {
        basicReseller?.detailScreenColors?.let {
            val backgroundColor = it.detailsBackgroundColor
            val backgroundColorInt = backgroundColor?.getAsColor()
            if (backgroundColorInt != null) {
                // The colour string is parsed again here once getAsColor has accepted it, and only
                // shape, gradient or plain colour backgrounds are recoloured; other drawables are
                // left as they are.
                val color = Color.parseColor(backgroundColor)
                val drawable = binding.detailsWrapper.background
                when (drawable) {
                    is ShapeDrawable -> {
                        drawable.paint.color = color
                    }

                    is GradientDrawable -> {
                        drawable.setColor(color)
                    }

                    is ColorDrawable -> {
                        drawable.color = color
                    }
                }
            }
        }
    }

    private fun setTitleColor(basicReseller: BasicReseller?) {
        basicReseller?.detailScreenColors?.let {
            val titleColor = it.detailsTitleColor
            val titleColorInt = titleColor?.getAsColor()
            if (titleColorInt != null) {
                // The title and series title share one colour, because setTitle can move the main
                // title into either view.
                val color = Color.parseColor(titleColor)
                binding.detailsTitleTv.setTextColor(color)
                binding.detailsSeriesTitleTv.setTextColor(color)
            }
        }
    }

    private fun setDescriptionColor(basicReseller: BasicReseller?) {
        basicReseller?.detailScreenColors?.let {
            val descColor = it.detailsDescriptionColor
            val descColorInt = descColor?.getAsColor()
            if (descColorInt != null) {
                val color = Color.parseColor(descColor)
                binding.detailsDescTv.setTextColor(color)
            }
        }
    }

    private fun setMetadataColor(basicReseller: BasicReseller?) {
        basicReseller?.detailScreenColors?.let {
            val metadataColor = it.detailsMetadataColor
            val metadataColorInt = metadataColor?.getAsColor()
            if (metadataColorInt != null) {
                // Every metadata line, including the unpublished banner and the language labels,
                // gets the same colour.
                val color = Color.parseColor(metadataColor)
                binding.detailsDateTv.setTextColor(color)
                binding.detailsContentRatingTv.setTextColor(color)
                binding.detailsDurationTv.setTextColor(color)
                binding.detailsCastTv.setTextColor(color)
                binding.detailsDirectorTv.setTextColor(color)
                binding.vodNotPublishedTv.setTextColor(color)
                binding.detailsAvailableLanguagesTv.setTextColor(color)
                binding.detailsAudioTv.setTextColor(color)
                binding.detailsGenreTv.setTextColor(color)
            }
        }
    }

    /**
     * Pulls state changed elsewhere, such as in the player, from VideoStateManager maps keyed by
     * content id; a missing entry leaves that view as it is.
     */
    private fun checkForContentUpdates() {
        val contentId = content?.id
        if (contentId.isNullOrEmpty()) return

        val isLiked = VideoStateManager.liked[contentId]
        if (isLiked != null)
            setIsLiked(isLiked)

        val addedToMyList = VideoStateManager.addedToMyList[contentId]
        if (addedToMyList != null)
            setHasInWishlist(addedToMyList)

        val continueWatchingProgress = VideoStateManager.continueWatchingProgress[contentId]
        Logger.log(TAG, "checkForContentUpdates progress $continueWatchingProgress")
        if (continueWatchingProgress != null) {
            // Uses updateCwProgressBar, which also hides the bar when the stored progress is 0.
            updateCwProgressBar(continueWatchingProgress)
        }

    }


    /**
     * Fills the action-button labels from the localized strings map.
     */
    override fun populateTexts() {
        binding.detailsLikeText.text = AppController.stringsMap["like"]
        binding.detailsDislikeText.text = AppController.stringsMap["dislike"]
        binding.detailsAddText.text = AppController.stringsMap["my_list"]
        binding.detailsDownloadText.text = AppController.stringsMap["download"]
        binding.detailsShareText.text = AppController.stringsMap["share"]
        binding.detailsAvailableLanguagesTv.text = AppController.stringsMap["available_languages"]
    }

    override fun onDetach() {
        super.onDetach()
        Logger.log(TAG, "onDetach")
    }

    override fun onPause() {
        super.onPause()

        Logger.log(TAG, "onPause")

        // The trailer timer is replaced, not only cancelled, so startTimer can schedule again if a
        // new player is started.
        timer.cancel()
        timer = Timer()
        releasePlayer()
        // The player is released when the screen is paused; onResume shows the still image and
        // does not build a new player.
        binding.detailsVideoView.visibility = View.GONE
    }

    override fun onStop() {
        super.onStop()
        Logger.log(TAG, "onStop")

        timer.cancel()
        timer = Timer()
        // onStop repeats the onPause teardown; releasePlayer then finds no player, so only the
        // timer is replaced again.
        releasePlayer()
        binding.detailsVideoView.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        Logger.log(TAG, "onResume")
        // Shows the still image in place of the video view hidden in onPause, then picks up any
        // state changed while the screen was away.
        binding.detailsImageView.visibility = View.VISIBLE

        checkForContentUpdates()
    }

    override fun onCWProgressUpdated(id: String, progress: Long) {
        Logger.log(TAG, "onProgressUpdated callback, id: $id, progress: $progress")

        // Updates for other content ids, or for resellers without continue watching, are ignored.
        if (content == null || id != content?.id || reseller == null || !reseller!!.continueWatching) {
            return
        }

        // Progress is not tracked here for auto-login or skipped-login users
        if (PreferencesManager.isAutoLoginUser() || PreferencesManager.getLoggedWithSkip()) {
            return
        }

        // Example: duration 3600 and progress 3598 fill the bar almost fully and, being within 5
        // seconds of the end, set the play button to "play from beginning".
        updateCwProgressBar(progress)

        // Stored so that the next openPlayerActivity uses it as the resume position and
        // checkForContentUpdates restores the bar.
        VideoStateManager.continueWatchingProgress[content!!.id] = progress
        setPlayButtonText(progress.toInt())
    }

    override fun openContentById(id: String, type: String) {
        // Opening another item from inside the player is handed to the activity-scoped
        // MainViewModel with the id and type unchanged.
        mainViewModel.openVodFromInsideIQ(id, type)
    }
}
