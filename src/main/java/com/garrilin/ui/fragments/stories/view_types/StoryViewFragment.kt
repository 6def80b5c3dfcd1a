/*
 * Shows one story video full-screen and wires its likes, comments, shares, reports and deletes.
 * onCreate reads the story and its source tab from arguments or saved state, and onViewCreated
 * fills the text, counters and category, user or series banners. Playback is rebuilt on every
 * resume: onStart creates a fresh StoriesExoPlayerSingleton, onResume starts it from a local
 * download or an HLS stream, and onPause reports watch time, stops the progress timer and releases
 * the player. LiveData on the activity-scoped StoriesViewModel carries per-tab pause flags, the
 * shared mute state and comment count changes, so the hosting tabs and bottom sheets can steer
 * this page. A one-second Timer moves the progress bar and sends a single VIEW event once 40% has
 * played.
 */
package com.garrilin.ui.fragments.stories.view_types

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.ui.TimeBar
import com.bumptech.glide.Glide
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentStoryViewBinding
import com.garrilin.enums.AvatarPickerType
import com.garrilin.enums.FullScreenStoriesLayoutType
import com.garrilin.enums.ReelsInteractionAccess
import com.garrilin.enums.SearchType
import com.garrilin.enums.StoriesScrollScreen
import com.garrilin.enums.StoryAction
import com.garrilin.enums.StreamType
import com.garrilin.enums.events.EventObjectType
import com.garrilin.enums.events.EventType
import com.garrilin.interfaces.StoriesInteractor
import com.garrilin.models.EventRequest
import com.garrilin.models.analytics.AnalyticsStoryParams
import com.garrilin.models.search.SearchInfo
import com.garrilin.models.stories.CategoriesResponse
import com.garrilin.models.stories.RequestModel
import com.garrilin.models.stories.StoryResponse
import com.garrilin.service.stories.StoriesExoPlayerSingleton
import com.garrilin.service.stories.StoriesManager
import com.garrilin.ui.fragments.AvatarFragment
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.ui.fragments.stories.UserStoriesFragment
import com.garrilin.ui.fragments.stories.actions.DeleteStoryBottomSheetFragment
import com.garrilin.ui.fragments.stories.actions.StoryCommentsBottomSheetFragment
import com.garrilin.ui.fragments.stories.actions.report.ReportBottomSheetFragment
import com.garrilin.utils.DateTimeUtil
import com.garrilin.utils.DeviceUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.SpanHashtagInteractor
import com.garrilin.utils.SpanRenderDetector
import com.garrilin.utils.makeTextViewResizable
import com.garrilin.utils.markHashtags
import com.garrilin.utils.StoriesUtil
import com.garrilin.utils.UserUtil
import com.garrilin.utils.download.StoriesDownloadHelper
import com.garrilin.utils.parcelable
import com.garrilin.utils.serializable
import com.garrilin.viewmodels.MainViewModel
import com.garrilin.viewmodels.SeriesScrollViewModel
import com.garrilin.viewmodels.StoriesViewModel
import com.garrilin.viewmodels.UserViewModel
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The host activity must implement StoriesInteractor, because onAttach casts to it. The fragment
 * should be built through newInstance so that the "story" and "from_fragment" keys are present.
 */
class StoryViewFragment : BaseFragment() {
    private var _binding: FragmentStoryViewBinding? = null
    /**
     * The `!!` throws if the binding is read before onCreateView has inflated the layout. This
     * includes timer ticks and delayed handlers that reach it at that point.
     */
    private val binding get() = _binding!!

    private val TAG = StoryViewFragment::class.java.simpleName

    /**
     * Assigned a new instance in every onStart. Any code that touches it before the first onStart
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var exoPlayerSingleton: StoriesExoPlayerSingleton

    /**
     * Player volume whenever stories are unmuted. Muting always sets 0f, both in setInitialVolume
     * and in the storiesMuted observer.
     */
    private var defaultVolume = 0.5f

    // player initialization
    private var story: StoryResponse? = null
    /**
     * Resolved in setButtonClicks from the story's first category id. It is null when the story
     * has no category or the view model cannot find one.
     */
    private var category: CategoriesResponse? = null
    /**
     * Makes playerProgressChange send the VIEW event at most once per fragment instance. It is not
     * saved in instance state.
     */
    private var eventSent = false
    /**
     * Counts playthroughs: it starts at 1 and each STATE_ENDED loop adds one.
     * sendStoryWatchedSegmentEvent treats timesWatched - 1 as the number of completed loops.
     */
    private var timesWatched = 1

    /**
     * Both fields are overwritten in setButtonClicks, with the first category id and that
     * category's name, or with null. They are then passed to likeObject and the share analytics.
     */
    private var categoryId: String? = ""
    private var catName: String? = ""

    /**
     * Set by a long press and cleared on the next ACTION_UP. Only the release of a long press
     * resumes playback, not an ordinary tap.
     */
    private var isLongClicking = false
    /**
     * Reflects the last pausePlayer or resumePlayer call. onResume checks it after setupPlayer
     * rebuilds playback, so a page paused by a tab flag, long press or scrub is paused again.
     */
    private var isPaused = false
    /**
     * At most one timer runs at a time: startTimer cancels the previous one, and onPause cancels
     * it and clears the field.
     */
    private var progressTimer: Timer? = null

    // fragment base functionalities
    private var fromFragment: StoriesScrollScreen? = null

    // fragment functionalities
    private lateinit var interactor: StoriesInteractor
    private lateinit var mainViewModel: MainViewModel
    /**
     * Activity-scoped and shared with the hosting tabs. It holds the per-tab pause flags, the mute
     * state, comment count events, category lookup and the tab and top bar heights.
     */
    private lateinit var storiesViewModel: StoriesViewModel
    /**
     * A second StoriesViewModel scoped to this fragment, used only for the share URL. Only this
     * page observes the shareUrl it produces.
     */
    private lateinit var storiesViewModelThis: StoriesViewModel
    private lateinit var userViewModel: UserViewModel
    private lateinit var globalUserViewModel: UserViewModel
    /**
     * Receives the tapped story before the series screen is opened from the series banner.
     */
    private lateinit var seriesScrollViewModel: SeriesScrollViewModel

    // like story functionalities
    private var isLiked: Boolean? = null
    /**
     * Seeded from the parcelled story in onViewCreated and then changed optimistically by
     * likeOnClick. While isLiked is null, like taps do nothing.
     */
    private var likes: Int? = null

    // comments functionalities
    private var comments: Int? = null
    private var isStoryCommentClicked = false

    // report story functionalities
    private var isStoryReportClicked = false

    /**
     * Shared instance from getInstance. The series button uses it to prefetch the pages around the
     * story's order.
     */
    private lateinit var storiesManager: StoriesManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState ?: arguments)?.also {

            // Saved state wins over arguments, because arguments are cleared just below and only
            // saved state survives recreation.
            story = it.parcelable<StoryResponse>("story")
            fromFragment = it.serializable("from_fragment")
        }

        // Arguments are cleared after reading. If the fragment is recreated from saved state,
        // story and fromFragment are read back from the saved instance state instead.
        arguments?.clear()
    }

    /**
     * Writes back the same "story" and "from_fragment" keys that onCreate reads. This is what lets
     * a recreated fragment restore its story after the arguments were cleared.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        story?.also { outState.putParcelable("story", it) }
        fromFragment?.also { outState.putSerializable("from_fragment", it) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host context does not implement StoriesInteractor.
        interactor = context as StoriesInteractor
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentStoryViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The top inset becomes the back button's top padding only when the button is visible or
        // the page comes from CATEGORIES. setupBackButton, which runs later in this method,
        // decides that visibility before insets are dispatched.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { view, insets ->
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            
            // Apply insets to back button if it's visible or opened from categories
            if (binding.storyBackBtn.visibility == View.VISIBLE || fromFragment == StoriesScrollScreen.CATEGORIES) {
                binding.storyBackBtn.setPadding(
                    binding.storyBackBtn.paddingLeft,
                    systemInsets.top,
                    binding.storyBackBtn.paddingRight,
                    binding.storyBackBtn.paddingBottom
                )
            }
            
            insets
        }

        // Activity-scoped providers return the instance shared with other fragments. Providers
        // keyed on `this` give this page its own copies.
        storiesViewModel = ViewModelProvider(requireActivity())[StoriesViewModel::class.java]
        storiesViewModelThis = ViewModelProvider(this)[StoriesViewModel::class.java]
        userViewModel = ViewModelProvider(this)[UserViewModel::class.java]
        globalUserViewModel = ViewModelProvider(requireActivity())[UserViewModel::class.java]
        mainViewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
        seriesScrollViewModel =
            ViewModelProvider(requireActivity())[SeriesScrollViewModel::class.java]
        storiesManager = StoriesManager.getInstance()

        // Order matters here. setupViewModel registers the pause and mute observers first, and
        // setupScreen fills the UI. setButtonClicks resolves categoryId and catName before any
        // like or share tap can use them.
        setupViewModel()
        setupScreen()
        setButtonClicks()
        setOnHoldListener()
        observeAvatarPick()
        setupBackButton()

        // Initialize like state
        this.isLiked = story?.isLikedByUser
        this.likes = story?.storyLikes

        Logger.log(TAG, "onViewCreated ${story?.desc}")

        // A one-shot layout listener: it unregisters itself first so it runs once, then only logs
        // the measured heights.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    val screenHeight = resources.displayMetrics.heightPixels
                    val rootHeight = binding.root.height
                    val videoHeight = binding.storyVideo.height
                    val progressBarBottom = binding.storyProgressBar.bottom
                    val bottomNavHeight = mainViewModel.bottomNavHeight

                    Logger.log(TAG, "DEBUG StoryViewFragment: screenHeight=$screenHeight, rootHeight=$rootHeight, videoHeight=$videoHeight, progressBarBottom=$progressBarBottom, bottomNavHeight=$bottomNavHeight")
                }
            })
    }

    private fun setupViewModel() {
        // load ShareableUrl
        storiesViewModelThis.shareUrl.observe(
            viewLifecycleOwner
        ) {
            it?.also { shareUrl ->
                shareStory(shareUrl)
            }
        }

        // Each tab has its own pause LiveData, and only the one matching fromFragment is observed.
        // When the flag is true the page pauses. When it is false the page resumes only if no
        // user-stories overlay or series results fragment is present under its tag. For example,
        // openUserStoriesFragment from FOR_YOU posts true and adds
        // "users_stories_fragment_tag_for_you", so a later false leaves this page paused while
        // that fragment exists.
        when (fromFragment) {
            StoriesScrollScreen.FOR_YOU -> {
                Logger.log(TAG, "from fragment FOR_YOU, pauseStoryPlayer")
                storiesViewModel.pauseStoryPlayer.observe(viewLifecycleOwner) { shouldPause ->
                    Logger.log(TAG, "from fragment FOR_YOU, on observe $shouldPause")
                    if (shouldPause == true) {
                        Logger.log(TAG, "from fragment FOR_YOU, pausing StoryPlayer")
                        pausePlayer()
                    } else {
                        val usersStoriesFragmentForYou =
                            requireActivity().supportFragmentManager.findFragmentByTag(
                                "users_stories_fragment_tag_for_you"
                            )

                        val seriesFragmentFirst =
                            requireActivity().supportFragmentManager.findFragmentByTag(
                                "series_click_results_fragment"
                            )

                        // checking if no other fragment is laid on top of the hosting one, then play
                        if (usersStoriesFragmentForYou == null &&
                            seriesFragmentFirst == null
                        ) {
                            // resume StoriesPlayer
                            Logger.log(TAG, "from fragment FOR_YOU, resumePlayer StoryPlayer")
                            resumePlayer()
                        }
                    }
                }
            }

            StoriesScrollScreen.CATEGORIES -> {
                Logger.log(TAG, "from fragment CATEGORIES, pauseCategoriesPlayer")
                storiesViewModel.pauseCategoriesPlayer.observe(viewLifecycleOwner) {
                    if (it == true) {
                        Logger.log(TAG, "from fragment TYPE_CATEGORIES, pausing CategoriesPlayer")
                        // pause CategoriesPlayer
                        pausePlayer()
                    } else {

                        val usersStoriesFragmentCategories =
                            requireActivity().supportFragmentManager.findFragmentByTag(
                                "users_stories_fragment_tag_categories"
                            )

                        val seriesFragmentFirst =
                            requireActivity().supportFragmentManager.findFragmentByTag(
                                "series_click_results_fragment"
                            )
                        if (usersStoriesFragmentCategories == null &&
                            seriesFragmentFirst == null
                        ) {
                            // resume CategoriesPlayer
                            resumePlayer()
                        }
                    }
                }
            }

            StoriesScrollScreen.TRENDING -> {

                storiesViewModel.pauseTrendingPlayer.observe(viewLifecycleOwner) {
                    if (it == true) {
                        Logger.log(TAG, "from fragment TRENDING, pausing CategoriesPlayer")
                        // pause TrendingPlayer
                        pausePlayer()
                    } else {

                        val usersStoriesFragmentTrending =
                            requireActivity().supportFragmentManager.findFragmentByTag(
                                "users_stories_fragment_tag_trending"
                            )

                        val seriesFragmentFirst =
                            requireActivity().supportFragmentManager.findFragmentByTag(
                                "series_click_results_fragment"
                            )
                        if (usersStoriesFragmentTrending == null &&
                            seriesFragmentFirst == null
                        ) {
                            // resume TrendingPlayer
                            resumePlayer()
                        }
                    }
                }
            }

            // SERIES and SEARCH pages observe no pause flag. Only lifecycle, long press and
            // scrubbing pause them.
            StoriesScrollScreen.SERIES -> {

            }

            StoriesScrollScreen.SEARCH -> {

            }

            else -> {}
        }

        // comments count observers
        storiesViewModel.commentsCount.observe(viewLifecycleOwner) {
            // Events carry a story id, and only the matching story changes its counter. When add
            // is true the count goes up by one; otherwise decreaseCommentsCount gets the event's
            // count, which may be null.
            if (it != null && story != null && it.id == story!!.id) {
                if (it.add) {
                    increaseCommentsCount()
                } else {
                    decreaseCommentsCount(it.count)
                }
            }
        }

        // Mute changes made on any page reach this page's current player. When no player exists
        // nothing happens, and setInitialVolume applies the stored state once playback starts.
        storiesViewModel.storiesMuted.observe(viewLifecycleOwner) { muted ->
            if (exoPlayerSingleton.player != null) {
                if (muted) {

                    exoPlayerSingleton.player!!.volume = 0f
                    Logger.log(TAG, "storiesMutedMutable on observe mute ${story?.desc}")
                } else {

                    exoPlayerSingleton.player!!.volume = defaultVolume
                    Logger.log(TAG, "storiesMutedMutable on observe unmute ${story?.desc}")
                }
            }
        }
    }

    /**
     * Reads the synchronous storiesMutedState rather than waiting for LiveData. startPlayer calls
     * it right after the player is created, so the first frames play at the right volume.
     */
    private fun setInitialVolume() {
        if (storiesViewModel.storiesMutedState) {

            exoPlayerSingleton.player?.volume = 0f
        } else {

            exoPlayerSingleton.player?.volume = defaultVolume
        }
    }

    /**
     * Does nothing when the story is null, so every label keeps its layout default.
     */
    private fun setupScreen() {
        story?.also {
            Logger.log(
                TAG,
                "Story info id ${it.id} desc ${it.desc} comments ${it.storyComments} likes ${it.storyLikes} shares ${it.storyShares}"
            )

            // A local copy of the comment count, which increaseCommentsCount and
            // decreaseCommentsCount change without touching the story.
            comments = it.storyComments

            // setting up desc
            setDescription(it)

            // profile name
            if (!it.profileName.isNullOrEmpty()) binding.storyUserName.text = it.profileName

            // profile image
            if (!it.profileImage.isNullOrEmpty()) {
                Glide.with(this)
                    .load(it.profileImage)
                    .into(binding.storyUserImage)
            }

            // likes and comments numbers
            it.storyLikes?.also { storyLikes -> binding.storyLikesNumber.text = "$storyLikes" }
            it.storyComments?.also { storyComments -> binding.storyCommentsNumber.text = "$storyComments" }

            // like icon
            if (it.isLikedByUser == true) {
                // The filled icon marks a story the user has liked; likeOnClick later swaps
                // between the same two drawables.
                binding.storyLikeIcon.setImageResource(com.garrilin.R.drawable.ic_baseline_favorite_24)
            } else {
                binding.storyLikeIcon.setImageResource(com.garrilin.R.drawable.favorite_icon)
            }
            // setup share
            setupShare()

            setCategory(it)

            setUsersStory(it)

            setupSeriesInfo(it)
        }
    }

    /**
     * For CATEGORIES the button sits below the status bar, tab layout and top bar, for example 24
     * + 48 + 56 = 128 as the top margin, and is made visible. Other screens use only the status
     * bar height and keep the visibility from the layout. Both branches send taps to the
     * activity's back dispatcher.
     */
    private fun setupBackButton() {
        val context = requireContext()
        val statusBarHeight = DeviceUtil.getStatusBarHeight(context)
        
        val layoutParams = binding.storyBackBtn.layoutParams as ViewGroup.MarginLayoutParams
        
        if (fromFragment == StoriesScrollScreen.CATEGORIES) {

            val categoriesTopOffset = statusBarHeight + storiesViewModel.tabLayoutHeightValue + storiesViewModel.topBarHeightValue
            layoutParams.topMargin = categoriesTopOffset

            binding.storyBackBtn.visibility = View.VISIBLE

            binding.storyBackBtn.setOnClickListener {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        } else {

            layoutParams.topMargin = statusBarHeight

            binding.storyBackBtn.setOnClickListener {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
        }
        
        // The params are assigned back so that the changed top margin is laid out.
        binding.storyBackBtn.layoutParams = layoutParams
    }

    /**
     * An empty description leaves the text view as inflated.
     */
    private fun setDescription(story: StoryResponse) {
        if (story.desc.isNotEmpty()) {
            val fullText = story.desc
            setupDescriptionFormatting(fullText)

            binding.storyDesc.text = fullText
        }
    }

    /**
     * Uses the reseller's expand color when the preferences hold a non-empty one, otherwise the
     * hex fallback. The text collapses to 3 lines with "...more" and "...less" toggles taken from
     * stringsMap. Each spannable reported through onRender has its hashtags marked again.
     */
    private fun setupDescriptionFormatting(fullText: String?) {
        val expandColor =
            if (PreferencesManager.getBasicReseller()?.detailScreenColors?.detailsExpandColor?.isNotEmpty() == true)
                PreferencesManager.getBasicReseller()?.detailScreenColors?.detailsExpandColor
            else "#1ae5be"

        binding.storyDesc.makeTextViewResizable(
            fullText!!, 3,
            "..." + AppController.stringsMap["more"].toString(),
            "..." + AppController.stringsMap["less"].toString(),
            true,
            expandColor!!,
            object : SpanRenderDetector {
                override fun onRender(spannableString: SpannableStringBuilder?) {
                    handleDescriptionSizeChange(spannableString)
                }
            }
        )
    }

    /**
     * Null spannables are ignored. Each non-null one gets clickable hashtags that open the stories
     * search.
     */
    private fun handleDescriptionSizeChange(spannableString: SpannableStringBuilder?) {
        spannableString?.let {
            binding.storyDesc.markHashtags(
                it,
                object : SpanHashtagInteractor {
                    override fun onHashtagClick(hashtag: String) {
                        openSearchSection(hashtag)
                    }
                }
            )
        }
    }

    /**
     * Posted to the activity-scoped MainViewModel with STORIES_SEARCH and the tapped hashtag, so
     * the activity level opens the search fragment.
     */
    private fun openSearchSection(hashtag: String) {
        mainViewModel.openSearchFragment.postValue(
            SearchInfo(
                true,
                SearchType.STORIES_SEARCH,
                hashtag
            )
        )
    }

    /**
     * The category banner shows only on the CATEGORIES tab, and only when the story's first
     * category id is non-empty and getCategoryById finds it. The icon loads only when the category
     * has an image.
     */
    private fun setCategory(story: StoryResponse) {
        val storyCategoryId = story.categoryIds?.firstOrNull()
        var isWatchingCategoryStories = fromFragment == StoriesScrollScreen.CATEGORIES
        var hasCategoryId = !storyCategoryId.isNullOrEmpty()

        Logger.log(TAG, "additional info category booleans = $isWatchingCategoryStories, $hasCategoryId")
        if (isWatchingCategoryStories && hasCategoryId) {
            // get category from id
            val category_info = storiesViewModel.getCategoryById(storyCategoryId!!)
            Logger.log(TAG, "additional info category: setup info for story = ${story!!.desc}")
            category_info?.also { category_info ->
                Logger.log(TAG, "additional info category: setting up info for story = ${story!!.desc}")

                binding.storyAdditionalInfoWrapper.visibility = View.VISIBLE

                // category name
                binding.storyAdditionalInfoTv.text = category_info.name

                // category image
                if (category_info.image.isNotEmpty()) {
                    Glide.with(this)
                        .load(category_info.image)
                        .into(binding.storyAdditionalInfoIcon)
                }
            }
        }
    }

    /**
     * Runs after setCategory and writes to the same banner views. When both apply, the user text
     * replaces the category text, but the icon is replaced only if a profile image is present.
     */
    private fun setUsersStory(story: StoryResponse) {
        val profileId = StoriesUtil.getStoryProfileId(story.profileId, story.userId)

        val isWatchingUserStories = isWatchingUserStoriesInCurrentTab()
        val hasProfileId = profileId!!.isNotEmpty()

        Logger.log(TAG, "additional info user booleans = $isWatchingUserStories, $hasProfileId")
        // The "user_shorts" string is used as a format pattern with the profile name. If the key
        // is missing, the banner text is set to null.
        if (isWatchingUserStoriesInCurrentTab() && profileId.isNotEmpty()) {

            Logger.log(TAG, "additional info user: setting up info for story = ${story!!.desc}")

            binding.storyAdditionalInfoWrapper.visibility = View.VISIBLE

            // user name
            binding.storyAdditionalInfoTv.text =
                AppController.stringsMap["user_shorts"]?.let { String.format(it, story.profileName) }

            // user image
            if (!story.profileImage.isNullOrEmpty()) {
                Glide.with(this)
                    .load(story.profileImage)
                    .into(binding.storyAdditionalInfoIcon)
            }
        }
    }

    /**
     * True only when the view model's user-stories field for this page's own tab is non-null. For
     * example, a FOR_YOU page returns true when watchingUserStoriesInForYou is set, whatever the
     * Categories field holds.
     */
    private fun isWatchingUserStoriesInCurrentTab(): Boolean {

        // watching user stories inside the Categories tab
        if (fromFragment == StoriesScrollScreen.CATEGORIES &&
            storiesViewModel.watchingUserStoriesInCategories != null
        ) return true

        // watching user stories inside the For You tab
        if (fromFragment == StoriesScrollScreen.FOR_YOU &&
            storiesViewModel.watchingUserStoriesInForYou != null
        ) return true

        // watching user stories inside the Trending tab
        if (fromFragment == StoriesScrollScreen.TRENDING &&
            storiesViewModel.watchingUserStoriesInTrending != null
        ) return true

        return false
    }

    /**
     * The series banner is shown only for stories with a seriesId. Each optional modal field is
     * applied only when non-empty, so absent values keep the layout defaults. The button text
     * instead falls back to the upper-cased "watch_now" string.
     */
    private fun setupSeriesInfo(story: StoryResponse) {

        if (story.seriesId.isNullOrEmpty()) {
            return
        }

        binding.storySeriesInfoWrapper.visibility = View.VISIBLE

        val modalConfiguration = story.modalConfiguration

        modalConfiguration?.icon.let { icon ->
            if (!icon.isNullOrEmpty()) {
                binding.storySeriesInfoIcon.visibility = View.VISIBLE
                Glide.with(this)
                    .load(modalConfiguration?.icon)
                    .into(binding.storySeriesInfoIcon)
            }
        }

        modalConfiguration?.description.let { description ->
            if (!description.isNullOrEmpty()) {
                binding.storySeriesInfoDesc.text = modalConfiguration?.description
            }
        }

        modalConfiguration?.actionButtonText.let { actionButtonText ->
            if (!actionButtonText.isNullOrEmpty()) {
                binding.storySeriesInfoBtn.text = modalConfiguration?.actionButtonText
            } else {
                binding.storySeriesInfoBtn.text =
                    AppController.stringsMap["watch_now"]?.uppercase()
            }
        }

        modalConfiguration?.actionButtonBkgColor.let { actionButtonBkgColor ->
            if (!actionButtonBkgColor.isNullOrEmpty()) {
                // Color.parseColor throws IllegalArgumentException on unparseable strings. The
                // exception is caught and logged, and the button keeps its previous color.
                try {
                    val color = Color.parseColor(modalConfiguration?.actionButtonBkgColor)
                    binding.storySeriesInfoBtn.setBackgroundColor(color)
                } catch (e: Exception) {
                    Logger.log(TAG, "Failed to parse action button background color: ${e.message}")
                }
            }
        }

        modalConfiguration?.actionButtonTextColor.let { actionButtonTextColor ->
            if (!actionButtonTextColor.isNullOrEmpty()) {
                try {
                    val color = Color.parseColor(modalConfiguration?.actionButtonTextColor)
                    binding.storySeriesInfoBtn.setTextColor(color)
                } catch (e: Exception) {
                    Logger.log(TAG, "Failed to parse action button text color: ${e.message}")
                }
            }
        }

        // The listener uses the method's story parameter, not the field. A null order stops
        // navigation because the page prefetch below needs it.
        binding.storySeriesInfoBtn.setOnClickListener {

            if (story.order == null) {
                Logger.log(TAG, "Story order is null, cannot proceed with series navigation.")
                return@setOnClickListener
            }

            if (!story.seriesId.isNullOrEmpty() && story.order != null) {

                seriesScrollViewModel.setClickedStory(story)

                // Posting the tab's pause flag also pauses this page through its own observer in
                // setupViewModel. A later false resumes the page only once
                // "series_click_results_fragment" is gone.
                when (fromFragment) {
                    StoriesScrollScreen.FOR_YOU -> {
                        Logger.log(TAG, "Pausing FOR_YOU player before opening series screen")
                        storiesViewModel.pauseStoryPlayer.postValue(true)
                    }
                    StoriesScrollScreen.CATEGORIES -> {
                        Logger.log(TAG, "Pausing CATEGORIES player before opening series screen")
                        storiesViewModel.pauseCategoriesPlayer.postValue(true)
                    }
                    StoriesScrollScreen.TRENDING -> {
                        Logger.log(TAG, "Pausing TRENDING player before opening series screen")
                        storiesViewModel.pauseTrendingPlayer.postValue(true)
                    }
                    else -> {

                    }
                }

                interactor.onItemClick(FullScreenStoriesLayoutType.SERIES, story.seriesId!!, "")

                // One second after the series screen is requested, both the previous and the next
                // series pages around story.order are fetched. The `!!` relies on the checks
                // above, since the story parameter cannot change.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    storiesManager.getSeriesStoriesPreviousPage(story.seriesId!!, story.order!!, true)
                }, 1000)

                handler.postDelayed({
                    storiesManager.getSeriesStoriesNextPage(story.seriesId!!, story.order!!, true)
                }, 1000)
            } else {
                Logger.log(TAG, "Series ID is null or empty, cannot proceed.")
            }
        }
    }

    /**
     * Sharing is offered only when the deep_link_host string resource is non-empty. Otherwise the
     * icon and the share count are both hidden.
     */
    private fun setupShare() {
        val deepLink = resources.getString(com.garrilin.R.string.deep_link_host)
        if (deepLink.isNotEmpty()) {
            binding.storyShareIcon.visibility = View.VISIBLE
            binding.storyShareIcon.setOnClickListener { handleActionClick(StoryAction.SHARE) }
            story?.also { if (it.storyShares != null) binding.storySharesNumber.text = "${it.storyShares}" }
        } else {
            binding.storyShareIcon.visibility = View.GONE
            binding.storySharesNumber.visibility = View.GONE
        }
    }

    /**
     * Does nothing without a story. It also fills categoryId, category and catName, which
     * likeOnClick and shareOnClick send along.
     */
    private fun setButtonClicks() {
        story?.also { currentStory ->
            val firstCategoryId = currentStory.categoryIds?.firstOrNull()
            categoryId = firstCategoryId
            category =
                if (firstCategoryId != null) storiesViewModel.getCategoryById(firstCategoryId) else null

            catName = category?.name

            // handling story interactions
            binding.storyCommentIcon.setOnClickListener { handleActionClick(StoryAction.COMMENT) }
            binding.storyLikeIcon.setOnClickListener { handleActionClick(StoryAction.LIKE) }

            // A story whose profileId equals the current user's profile id offers delete. Any
            // other story offers report.
            binding.storyMoreIcon.setOnClickListener {
                if (story!!.profileId == UserUtil.getUserProfileId()) {
                    handleActionClick(StoryAction.DELETE)
                } else {
                    handleActionClick(StoryAction.REPORT)
                }
            }

            // The user stories screen opens only when both a profile id and a profile name are
            // present.
            binding.storyUserInfo.setOnClickListener {
                val userId = StoriesUtil.getStoryProfileId(story!!.profileId, story!!.userId)

                if (userId.isNotEmpty() && !story!!.profileName.isNullOrEmpty()) {
                    openUserStoriesFragment(userId, story!!.profileName!!)
                }
            }
        }
    }

    /**
     * GRANTED runs every action. DENIED_FOR_SKIP_USER shows a register dialog with a different
     * message for each action. DENIED_MISSING_AVATAR runs everything except COMMENT, which opens
     * the avatar picker; observeAvatarPick reopens comments once an avatar is picked.
     */
    private fun handleActionClick(action: StoryAction) {
        when (StoriesUtil.isReelsInteractionIsSupported()) {

            // the user is logged and profile is chosen
            ReelsInteractionAccess.GRANTED -> {
                when (action) {
                    StoryAction.LIKE -> likeOnClick()
                    StoryAction.SHARE -> shareOnClick()
                    StoryAction.COMMENT -> commentsOnClick()
                    StoryAction.REPORT -> reportOnClick()
                    StoryAction.DELETE -> deleteOnClick()
                }
            }

            // skipped user: ask to register or log in
            ReelsInteractionAccess.DENIED_FOR_SKIP_USER -> {
                when (action) {
                    StoryAction.LIKE -> showRegisterDialog(AppController.stringsMap["you_need_to_register_to_rate"])
                    StoryAction.SHARE -> showRegisterDialog(AppController.stringsMap["login_to_share"])
                    StoryAction.COMMENT -> showRegisterDialog(AppController.stringsMap["you_need_register_to_join_conversation"])
                    StoryAction.REPORT -> showRegisterDialog(AppController.stringsMap["login_to_report"])
                    StoryAction.DELETE -> showRegisterDialog(AppController.stringsMap["register_or_login"])
                }
            }

            // missing avatar: ask to pick one before commenting
            ReelsInteractionAccess.DENIED_MISSING_AVATAR -> {
                when (action) {
                    StoryAction.LIKE -> likeOnClick()
                    StoryAction.SHARE -> shareOnClick()
                    StoryAction.COMMENT -> showAvatarPickerPrompt()
                    StoryAction.REPORT -> reportOnClick()
                    StoryAction.DELETE -> deleteOnClick()
                }
            }
        }
    }

    /**
     * Updates the icon and count before the request. For example, with isLiked false and likes 10
     * a tap shows 11 and calls likeObject, and a second tap shows 10 and calls deleteLike. A null
     * likes changes only the icon, and a null isLiked changes nothing.
     */
    private fun likeOnClick() {
        // set the icon, before the request is done
        if (story != null) {
            // initially it was not liked
            if (isLiked == false) {
                // update local and server vars
                isLiked = true

                // update icon
                binding.storyLikeIcon.setImageResource(com.garrilin.R.drawable.ic_baseline_favorite_24)

                // update likes number
                if (likes != null) {
                    likes = likes!! + 1
                    binding.storyLikesNumber.text = "$likes"
                }

                storiesViewModel.likeObject(
                    story!!.id,
                    "STORY",
                    categoryId,
                    catName,
                    story
                )

            }
            // initially it was liked
            else if (isLiked == true) {
                // update local and server vars
                isLiked = false

                // update icon
                binding.storyLikeIcon.setImageResource(com.garrilin.R.drawable.favorite_icon)

                // update likes number
                if (likes != null) {
                    likes = likes!! - 1
                    binding.storyLikesNumber.text = "$likes"
                }

                storiesViewModel.deleteLike(story!!.id)
            }
        }
    }

    /**
     * Opens the comments sheet on the activity's fragment manager. Count changes made there come
     * back through the commentsCount LiveData.
     */
    private fun commentsOnClick() {
        if (story != null) {
            isStoryCommentClicked = false
            StoryCommentsBottomSheetFragment.newInstance(story!!)
                .show(requireActivity().supportFragmentManager, "StoryCommentsBottomSheetFragment")
        }
    }

    /**
     * Only requests the URL. The shareUrl observer in setupViewModel opens the chooser once a
     * non-null URL arrives, while the "Reel Shared" analytics event is sent right away at tap
     * time.
     */
    private fun shareOnClick() {
        if (story != null) {

            storiesViewModelThis.getShareUrl(
                RequestModel(
                    "STORY", story!!.id, UserUtil.getUserProfileId(), UserUtil.getUserName(),
                    UserUtil.getUserImage()
                )
            )

            // segment section
            val analyticsParams =
                AnalyticsStoryParams(
                    story!!.id, story!!.desc, categoryId, catName,
                    StoriesUtil.getTags(story!!.tags, story!!.desc)
                )
            SegmentEvents.storyEvent(
                "Reel Shared", analyticsParams
            )
        }
    }

    /**
     * Only the story id goes to the delete sheet.
     */
    private fun deleteOnClick() {
        if (story != null) {
            DeleteStoryBottomSheetFragment.newInstance(story!!.id)
                .show(
                    requireActivity().supportFragmentManager,
                    "DeleteBottomSheetFragmentTAG"
                )
        }
    }

    /**
     * The report sheet gets the id, the "reel" type and the story itself.
     */
    private fun reportOnClick() {
        if (story != null) {
            isStoryReportClicked = false
            ReportBottomSheetFragment.newInstance(story!!.id, "reel", story, null)
                .show(requireActivity().supportFragmentManager, "ReportBottomSheetFragmentTAG")
        }
    }

    /**
     * Wraps a plain-text ACTION_SEND in a chooser titled with the "share_via" string.
     */
    private fun shareStory(sharedLink: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, sharedLink)

        startActivity(Intent.createChooser(intent, AppController.stringsMap["share_via"]))
    }

    private fun observeAvatarPick() {
        // Registered on childFragmentManager because showAvatarPickerPrompt shows AvatarFragment
        // there. Comments reopen only for a PROMPT_TO_CONTINUE result with a non-empty avatar URL
        // while a story is set.
        childFragmentManager.setFragmentResultListener("pickedAvatarUrl", this) { requestKey, bundle ->
            bundle.getString("pickedAvatarUrl")
                .also { avatarUrl ->
                    // the type of prompt is PROMPT_TO_CONTINUE
                    if (bundle.getParcelable<AvatarPickerType>("pickerTypeKey") == AvatarPickerType.PROMPT_TO_CONTINUE) {
                        story?.also {
                            if (!avatarUrl.isNullOrEmpty()) {
                                commentsOnClick()
                            }
                        }
                    }
                }
        }
    }

    /**
     * Its result returns through the "pickedAvatarUrl" listener in observeAvatarPick.
     */
    private fun showAvatarPickerPrompt() {
        AvatarFragment.newInstance(AvatarPickerType.PROMPT_TO_CONTINUE)
            .show(childFragmentManager, "AvatarFragmentTAG")
    }

    /**
     * Pauses the tab's player first, then adds rather than replaces, so this page stays
     * underneath. The user stories fragment goes into the tab's container under the tag that
     * setupViewModel looks up, which keeps this page paused while it exists. Screens other than
     * the three tabs add no fragment.
     */
    private fun openUserStoriesFragment(userId: String, user: String) {

        val fragment = UserStoriesFragment.newInstance(userId, user, "from_screen_stories")
        
        requireActivity().supportFragmentManager.commit {
            setReorderingAllowed(true)

            when (fromFragment) {

                StoriesScrollScreen.FOR_YOU -> {

                    Logger.log(TAG, "openUserStoriesFragment from TYPE_FOR_YOU")
                    // pause the FOR_YOU player while the user stories are shown
                    storiesViewModel.pauseStoryPlayer.postValue(true)

                    add(
                        com.garrilin.R.id.stories_fragment_container,
                        fragment,
                        "users_stories_fragment_tag_for_you"
                    )
                }

                StoriesScrollScreen.CATEGORIES -> {

                    Logger.log(TAG, "openUserStoriesFragment from TYPE_CATEGORIES")
                    // pause the CATEGORIES player while the user stories are shown
                    storiesViewModel.pauseCategoriesPlayer.postValue(true)

                    add(
                        com.garrilin.R.id.categories_base_fragment_container,
                        fragment,
                        "users_stories_fragment_tag_categories"
                    )
                }

                StoriesScrollScreen.TRENDING -> {

                    // pause the TRENDING player while the user stories are shown
                    storiesViewModel.pauseTrendingPlayer.postValue(true)

                    add(
                        com.garrilin.R.id.trending_stories_fragment_container,
                        fragment,
                        "users_stories_fragment_tag_trending"
                    )
                }

                else -> { }
            }
            addToBackStack("")
        }
    }

    /**
     * Called on each STATE_READY and replaces the previous click listener. A tap flips the shared
     * mute state and flashes the matching icon for a second. The player is not touched here; the
     * volume comes from the storiesMuted observer.
     */
    private fun setVolumeMuted() {
        // setup volume
        binding.storyVideo.setOnClickListener {
            if (!storiesViewModel.storiesMutedState) {
                Logger.log(TAG, "mute stories on click")

                storiesViewModel.mutedStories(true)

                binding.volumeIcon.setImageResource(com.garrilin.R.drawable.baseline_volume_off_24)
                binding.volumeIcon.visibility = View.VISIBLE
                hideVolumeIcon()

            } else {
                Logger.log(TAG, "unmute stories on click")

                storiesViewModel.mutedStories(false)

                binding.volumeIcon.setImageResource(com.garrilin.R.drawable.baseline_volume_up_24)
                binding.volumeIcon.visibility = View.VISIBLE
                hideVolumeIcon()
            }
        }
    }

    /**
     * Does nothing while the local count is null.
     */
    private fun increaseCommentsCount() {
        if (comments != null) {
            comments = comments!! + 1
            binding.storyCommentsNumber.text = "$comments"
        }
    }

    /**
     * With a count, that many comments are subtracted and shown as is. Without one, a single
     * comment is subtracted and negatives display as "0". For example, comments 0 becomes -1
     * stored, "0" is shown, and a later increase brings it back to 0.
     */
    private fun decreaseCommentsCount(count: Int?) {
        if (comments != null) {
            if (count != null) {
                comments = comments!! - count
                binding.storyCommentsNumber.text = "$comments"
            } else {
                comments = comments!! - 1

                if (comments!! < 0) {
                    binding.storyCommentsNumber.text = "0"
                } else {
                    binding.storyCommentsNumber.text = "$comments"
                }
            }
        }
    }

    /**
     * Each call posts its own hide one second later. Quick repeated taps therefore hide the icon
     * one second after the earliest pending tap.
     */
    private fun hideVolumeIcon() {
        Handler(Looper.getMainLooper()).postDelayed({
            binding.volumeIcon.visibility = View.GONE
        }, 1000)
    }

    /**
     * Returning true from the long click keeps the release from also counting as the mute-toggle
     * tap. The touch listener returns false, so taps and long presses are still detected, and it
     * only resumes on the ACTION_UP that ends a long press.
     */
    private fun setOnHoldListener() {
        binding.storyVideo.setOnLongClickListener {
            if (!isLongClicking) {
                pausePlayer()
                isLongClicking = true
            }
            true
        }

        binding.storyVideo.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP && isLongClicking) {
                resumePlayer()
                isLongClicking = false
            }
            false
        }
    }

    /**
     * Prefers a downloaded copy (played as MP4, with its download resumed on a Default-dispatcher
     * coroutine) over the first HLS stream. A story with neither starts no player.
     * setInitialVolume runs right after each start.
     */
    private fun setupPlayer() {
        Logger.log(TAG, "onResume setUpPlayer")
        story?.also {
            val streamInfo = it.streams.firstOrNull { it.type == StreamType.HLS }

            // loading the downloaded mp4 file if it exists
            val download = StoriesDownloadHelper.getDownload(story!!.id)
            val downloadedStory = download?.let { StoriesDownloadHelper.convertDownloadToStory(it) }
            val streamUri = downloadedStory?.uri

            streamUri?.also { streamLocal ->
                Logger.log(TAG, "stream_info -> playing mp4")
                startPlayer(streamLocal, StreamType.MP4)
                setInitialVolume()

                // resume the download
                CoroutineScope(Dispatchers.Default).launch {
                    StoriesDownloadHelper.resumeDownload(story!!.id)
                }
            } ?: run {
                streamInfo?.also { streamInfoLocal ->
                    Logger.log(TAG, "stream_info -> playing hls")
                    val streamUri = Uri.parse(streamInfoLocal.url)
                    startPlayer(streamUri, StreamType.HLS)
                    setInitialVolume()
                }
            }
        }
    }

    /**
     * Attaches the new player to the view with the controller hidden. The listeners go on the
     * player object that exists after initializePlayer.
     */
    private fun startPlayer(streamUri: Uri, streamType: StreamType) {
        exoPlayerSingleton.initializePlayer(streamUri, streamType)
        binding.storyVideo.player = exoPlayerSingleton.player
        binding.storyVideo.useController = false
        setPlayerListeners()
    }

    /**
     * STATE_READY can be reached more than once, for example after looping or rebuffering. Each
     * time re-arms the tap-to-mute listener and restarts the timer, and startTimer keeps only one
     * timer.
     */
    private fun setPlayerListeners() {
        exoPlayerSingleton.player?.also { player ->
            player.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_IDLE -> {}
                        Player.STATE_BUFFERING -> {
                            Logger.log(TAG, "STATE_BUFFERING ${story?.desc}")
                        }

                        Player.STATE_READY -> {
                            Logger.log(
                                TAG,
                                "STATE_READY ${story?.desc} play when ready = ${exoPlayerSingleton.playWhenReady}"
                            )
                            setVolumeMuted()
                            setPlayerSeekBarFeature()
                        }

                        // Loops the story: pause, seek to 0, start again. timesWatched increases
                        // so the watch-time event can count full loops.
                        Player.STATE_ENDED -> {
                            Logger.log(TAG, "STATE_ENDED ${story?.desc} ")

                            timesWatched++
                            exoPlayerSingleton.pausePlayer()
                            exoPlayerSingleton.player?.seekTo(0)
                            exoPlayerSingleton.startPlayer()

                        }
                    }
                }
                // Logs the error, reports its code, name, message and cause (a missing cause
                // becomes the text "null") to analytics, then shows the server error dialog.
                override fun onPlayerError(error: PlaybackException) {
                     Logger.logError(TAG, "Player error ", error)
                     // Send Segment event for story playback error
                     SegmentEvents.playbackError(
                         "reel",
                         error.errorCode,
                         error.errorCodeName,
                         error.message,
                         error.cause.toString()
                     )
                     showCustomDialog(AppController.stringsMap["server_error"])
                 }

            })
        }
    }

    /**
     * Scrubbing pauses playback at the start, then on stop seeks to the released position and
     * resumes. It also starts the progress timer.
     */
    private fun setPlayerSeekBarFeature() {
        // pause playback when scrubbing starts
        binding.storyProgressBar.addListener(object : TimeBar.OnScrubListener {
            override fun onScrubStart(timeBar: TimeBar, position: Long) {
                pausePlayer()
            }

            override fun onScrubMove(timeBar: TimeBar, position: Long) {

            }

            override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {

                // set to the new scrubbed position
                exoPlayerSingleton.player?.seekTo(position)

                // resume playback
                resumePlayer()
            }
        })

        // Update progress every second
        startTimer()
    }

    /**
     * The task runs on the Timer's own thread: the first tick fires at once, then one every 1000
     * ms. Ticks are ignored once the fragment is detached, and view and player work is posted to
     * the UI thread. Each tick copies the player's duration and position to the progress bar and
     * checks the 40% threshold.
     */
    private fun startTimer() {
        val timerTask = object : TimerTask() {
            override fun run() {
                // The Timer is replaced on each start and cancelled on pause. Ticks are
                // skipped once the fragment is detached.
                if (isAdded && activity != null) {
                    activity?.runOnUiThread {
                        if (exoPlayerSingleton.player != null) {
                            binding.storyProgressBar.setDuration(exoPlayerSingleton.player!!.duration)
                            binding.storyProgressBar.setPosition(exoPlayerSingleton.player!!.currentPosition)
                            playerProgressChange(
                                exoPlayerSingleton.player!!.currentPosition,
                                exoPlayerSingleton.player!!.duration
                            )
                        }
                    }
                }
            }
        }
        progressTimer?.cancel()
        val timer = Timer()
        progressTimer = timer
        timer.schedule(timerTask, 0, 1000)
    }

    override fun populateTexts() {
        // Empty implementation
    }

    /**
     * For example, 4000 of 10000 ms gives 40.0, which sends the VIEW event with the story's tags,
     * categories, hashtags and ids. While the duration is Media3's negative C.TIME_UNSET the
     * percent is negative and nothing is sent.
     */
    private fun playerProgressChange(calculatedXTime: Long, duration: Long) {
        val percent = calculatedXTime.toFloat() / duration * 100
        if (percent >= 40.0f && story != null) {
            // send the view event only once
            if (!eventSent) {

                val eventRequest = EventRequest(
                    EventType.VIEW,
                    story!!.id,
                    EventObjectType.STORY,
                    story!!.tags,
                    story!!.categoryIds,
                    story!!.hashtagIds,
                    story!!.profileId,
                    story!!.userId,
                    UserUtil.getUserProfileId()
                )
                eventSent = true
                storiesViewModel.sendEvent(eventRequest)
            }
        }
    }

    /**
     * Reports how much was watched, and only when both the story and a player exist. With duration
     * 15, timesWatched 3 and a converted current time of 6, percentileTime is 15 * 2 + 6 = 36.
     */
    private fun sendStoryWatchedSegmentEvent() {

        story?.also {
            exoPlayerSingleton.player?.also { player ->
                val categoryId = it.categoryIds?.firstOrNull()
                var category =
                    if (categoryId != null) storiesViewModel.getCategoryById(categoryId) else null
                val categoryName = category?.name

                val storyPlayerCurrentTime =
                    DateTimeUtil.millisecondsToSeconds(player.currentPosition).toInt()
                val percentileTime =
                    (it.duration * (timesWatched - 1)) + storyPlayerCurrentTime

                val userParams = AnalyticsStoryParams(
                    it.id, it.desc, categoryId,
                    categoryName, StoriesUtil.getTags(it.tags, it.desc)
                )

                SegmentEvents.storyAmountWatchedEvent(
                    userParams, it.duration, timesWatched, percentileTime
                )
            }
        }
    }

    /**
     * Keeps isPaused in step with the player so that onResume can restore the paused state.
     */
    private fun pausePlayer() {
        Logger.log(TAG, "pausePlayer ${story?.desc}")
        isPaused = true

        exoPlayerSingleton.pausePlayer()
    }

    private fun resumePlayer() {
        Logger.log(TAG, "resumePlayer ${story?.desc}")
        isPaused = false

        exoPlayerSingleton.startPlayer()
    }

    /**
     * Rebuilds playback, records the story as watched, then re-pauses if the page was paused
     * before.
     */
    override fun onResume() {
        super.onResume()

        Logger.log(TAG, "onResume ${story?.desc}")

        setupPlayer()

        story?.also { StoriesUtil.addWatchedStory(it.id)}

        if (isPaused) {
            Logger.log(TAG, "onResume isPaused")
            pausePlayer()
        }
    }

    /**
     * The watch-time event must run before releasePlayer because it reads the player's current
     * position. The timer is stopped before release so no tick reaches the released player.
     */
    override fun onPause() {
        super.onPause()

        val freemiumStories = PreferencesManager.getStoriesForFreemiumUser(UserUtil.getUserProfileId())
        Logger.log(
            "ForYouStoriesFragment",
            "onPause StoryViewFragment number of saved stories ${freemiumStories?.ids?.size}"
        )

        Logger.log(TAG, "onPause ${story?.desc}")

        sendStoryWatchedSegmentEvent()

        progressTimer?.cancel()
        progressTimer = null

        if (exoPlayerSingleton.player != null) {
            exoPlayerSingleton.releasePlayer()
        }
    }

    override fun onStart() {
        super.onStart()

        Logger.log(TAG, "onStart ${story?.desc}")

        // A new instance on each start, matching the release in onPause. setupPlayer in onResume
        // then creates the actual player.
        exoPlayerSingleton = StoriesExoPlayerSingleton(requireContext())
    }

    companion object {
        @JvmStatic
        fun newInstance(story: StoryResponse, fromFragment: StoriesScrollScreen): StoryViewFragment {
            // Writes the same keys that onCreate and onSaveInstanceState use.
            return StoryViewFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("story", story)
                    putSerializable("from_fragment", fromFragment)
                }
            }
        }
    }
}
