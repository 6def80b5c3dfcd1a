/*
 * Shows one series episode full screen and drives its player, overlay controls and social actions.
 * onCreate reads the story from the arguments. onViewCreated fills the overlay, registers
 * observers and wires clicks. onStart creates the player holder. onResume builds the player from a
 * download or the HLS stream and starts a one-second ticker. onPause stops the ticker, keeps and
 * reports the position, and releases the player. Like, comment and share pass an access check
 * first, and their counts live in local fields updated optimistically or from the activity-scoped
 * view model.
 */
package com.garrilin.ui.fragments.stories.view_types

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.ui.TimeBar
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentEpisodeViewBinding
import com.garrilin.enums.AvatarPickerType
import com.garrilin.enums.ReelsInteractionAccess
import com.garrilin.enums.StoriesScrollScreen
import com.garrilin.enums.StoryAction
import com.garrilin.enums.StreamType
import com.garrilin.enums.events.EventObjectType
import com.garrilin.enums.events.EventType
import com.garrilin.models.EventRequest
import com.garrilin.models.stories.RequestModel
import com.garrilin.models.stories.StoryResponse
import com.garrilin.service.stories.StoriesExoPlayerSingleton
import com.garrilin.service.stories.StoriesManager
import com.garrilin.ui.fragments.AvatarFragment
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.ui.fragments.stories.actions.StoryCommentsBottomSheetFragment
import com.garrilin.ui.fragments.stories.series_tab.SeriesEpisodesFragment
import com.garrilin.utils.DateTimeUtil
import com.garrilin.utils.DeviceUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.StoriesUtil
import com.garrilin.utils.UserUtil
import com.garrilin.utils.download.StoriesDownloadHelper
import com.garrilin.utils.parcelable
import com.garrilin.viewmodels.StoriesViewModel
import com.garrilin.workmanager.ContinueWatchingWorker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Argument keys written by newInstance; only STORY is read back, in onCreate.
 */
private const val STORY = "story"
private const val FROM_FRAGMENT = "from_fragment"

/**
 * One series episode full screen. Unlike a story it does not loop: it resumes from the saved
 * watch position, reports the position when left, and ends on a replay overlay.
 */
class EpisodeViewFragment : BaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; binding throws outside that window.
     */
    private var _binding: FragmentEpisodeViewBinding? = null
    private val binding get() = _binding!!

    private val TAG = EpisodeViewFragment::class.java.simpleName

    /**
     * A new holder is made in each onStart and must exist before onResume calls setupPlayer; every
     * player access goes through it.
     */
    private lateinit var exoPlayerSingleton: StoriesExoPlayerSingleton
    /**
     * Activity-scoped and shared with other pages: it holds the mute state and the comments count
     * LiveData, and it sends likes and events.
     */
    private lateinit var storiesViewModel: StoriesViewModel
    /** Fragment-scoped so a share URL reaches only the episode that asked for it. */
    private lateinit var storiesViewModelThis: StoriesViewModel

    /**
     * When null, setupScreen, setupPlayer, saveProgress and every action return without doing
     * anything.
     */
    private var story: StoryResponse? = null

    /** Where playback restarts after the player is rebuilt; seeded from the saved progress. */
    private var resumePositionMs = 0L
    /**
     * Records the user's pause choice, not the player's state, so it survives onPause and is
     * reapplied after the player is rebuilt.
     */
    private var isPaused = false
    /**
     * Set once the view event is sent and never reset, so the event goes at most once for this
     * fragment instance.
     */
    private var eventSent = false
    /**
     * Volume used whenever sound is on; muting sets 0 instead.
     */
    private val defaultVolume = 0.5f

    /**
     * Local like and comment state seeded by setupScreen; a null value makes the like toggle or
     * the comment count update do nothing.
     */
    private var isLiked: Boolean? = null
    private var likes: Int? = null
    private var comments: Int? = null

    /** Ticks once a second while resumed; removed in onPause so it never outlives the view. */
    private val progressTicker = object : Runnable {
        override fun run() {
            updateProgress()
            binding.root.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only series pages use this view, so the host tab (FROM_FRAGMENT) needs no pause wiring.
        story = arguments?.parcelable<StoryResponse>(STORY)
        // The saved index is in seconds, so 95 becomes 95000 ms; a missing value gives 0, and
        // playback then starts from the beginning.
        resumePositionMs = (story?.episodeLastWatchIndex ?: 0) * 1000L
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentEpisodeViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity scope lets this page share the mute state and comment counts with other
        // pages, while the provider below uses this fragment's own scope.
        storiesViewModel = ViewModelProvider(requireActivity())[StoriesViewModel::class.java]
        storiesViewModelThis = ViewModelProvider(this)[StoriesViewModel::class.java]

        // The screen is filled before observers and clicks because they rely on the counts and
        // like state that setupScreen seeds.
        setupScreen()
        setupViewModel()
        setButtonClicks()
    }

    override fun populateTexts() {
        // Texts come from the app-wide strings map, so a missing key leaves the view with empty
        // text.
        binding.playFromBeginningTv.text = AppController.stringsMap["play_from_beginning"]
        binding.scrollText.text = AppController.stringsMap["scroll_for_next_episode"]
    }

    private fun setupScreen() {
        val it = story ?: return
        isLiked = it.isLikedByUser
        likes = it.storyLikes
        comments = it.storyComments

        // The title is the localized episode word plus the order, so order 3 gives that word
        // followed by 3; with no order the layout's title stays.
        it.order?.also { order -> binding.storyTitle.text = "${AppController.stringsMap["episode"].orEmpty()} $order" }
        binding.storyDesc.text = it.desc
        // An empty or null profile name or image keeps the layout's defaults.
        if (!it.profileName.isNullOrEmpty()) binding.storyUserName.text = it.profileName
        if (!it.profileImage.isNullOrEmpty()) {
            Glide.with(this).load(it.profileImage).into(binding.storyUserImage)
        }
        it.storyLikes?.also { n -> binding.storyLikesNumber.text = "$n" }
        it.storyComments?.also { n -> binding.storyCommentsNumber.text = "$n" }
        binding.storyLikeIcon.setImageResource(
            if (it.isLikedByUser == true) R.drawable.ic_baseline_favorite_24 else R.drawable.favorite_icon
        )

        // An empty deep-link host turns sharing off, as on story pages.
        if (resources.getString(R.string.deep_link_host).isNotEmpty()) {
            it.storyShares?.also { n -> binding.storySharesNumber.text = "$n" }
        } else {
            binding.storyShareIcon.visibility = View.GONE
            binding.storySharesNumber.visibility = View.GONE
        }

        // The status bar height becomes the back button's top margin, so the button sits below the
        // bar.
        val layoutParams = binding.storyBackBtn.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = DeviceUtil.getStatusBarHeight(requireContext())
        binding.storyBackBtn.layoutParams = layoutParams
        // The replay overlay starts hidden, and only STATE_ENDED in the player listener shows it.
        binding.episodeEndOverlay.visibility = View.GONE
    }

    private fun setupViewModel() {
        // Only this page's share request produces a URL here, and a null value is ignored; the
        // share sheet opens from this observer.
        storiesViewModelThis.shareUrl.observe(viewLifecycleOwner) { url ->
            url?.also { shareEpisode(it) }
        }

        // The count LiveData is shared by every page, so only this episode's changes apply.
        storiesViewModel.commentsCount.observe(viewLifecycleOwner) {
            if (it != null && it.id == story?.id && comments != null) {
                // Adding raises the count by one; removing lowers it by count, or 1 when count is
                // absent, and clamps at zero, so 2 comments with count 5 removed gives 0.
                comments = if (it.add) comments!! + 1 else maxOf(comments!! - (it.count ?: 1), 0)
                binding.storyCommentsNumber.text = "$comments"
            }
        }

        // Comments open after an avatar pick made to continue to them; the picker is a child.
        childFragmentManager.setFragmentResultListener("pickedAvatarUrl", viewLifecycleOwner) { _, bundle ->
            if (bundle.getParcelable<AvatarPickerType>("pickerTypeKey") == AvatarPickerType.PROMPT_TO_CONTINUE &&
                !bundle.getString("pickedAvatarUrl").isNullOrEmpty()
            ) commentsOnClick()
        }
    }

    /**
     * Like, comment and share go through handleActionClick; mute, play/pause, replay, episodes and
     * scrubbing act on the player or screen directly.
     */
    private fun setButtonClicks() {
        binding.storyBackBtn.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        binding.storyLikeIcon.setOnClickListener { handleActionClick(StoryAction.LIKE) }
        binding.storyCommentIcon.setOnClickListener { handleActionClick(StoryAction.COMMENT) }
        binding.storyShareIcon.setOnClickListener { handleActionClick(StoryAction.SHARE) }
        binding.storyVideo.setOnClickListener { toggleMute() }
        binding.storyPlayPauseIcon.setOnClickListener { if (isPaused) resumePlayer() else pausePlayer() }

        // Hides the overlay, seeks to the start and plays, since an ended player would stay still
        // after a seek alone.
        binding.replayButton.setOnClickListener {
            binding.episodeEndOverlay.visibility = View.GONE
            exoPlayerSingleton.player?.seekTo(0)
            resumePlayer()
        }

        // The sheet knows it came from here, so a pick rebuilds this pager instead of opening a new one.
        binding.storyEpisodesIcon.setOnClickListener {
            // Without a series id the episode list is not opened.
            val seriesId = story?.seriesId ?: return@setOnClickListener
            SeriesEpisodesFragment.newInstance(
                seriesId, StoriesManager.getInstance().getSeriesName(seriesId) ?: "", true
            ).show(requireActivity().supportFragmentManager, SeriesEpisodesFragment.TAG)
        }

        // Scrubbing pauses when it starts; on release it seeks to the released position and
        // resumes, whether or not the scrub was cancelled.
        binding.storyProgressBar.addListener(object : TimeBar.OnScrubListener {
            override fun onScrubStart(timeBar: TimeBar, position: Long) = pausePlayer()
            override fun onScrubMove(timeBar: TimeBar, position: Long) {}
            override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
                exoPlayerSingleton.player?.seekTo(position)
                resumePlayer()
            }
        })
    }

    /**
     * Granted access runs the action. A skip user sees a register prompt worded for the action,
     * and comment shares its text with any other action. A user without an avatar is sent to the
     * picker only for comments, and other actions run.
     */
    private fun handleActionClick(action: StoryAction) {
        when (StoriesUtil.isReelsInteractionIsSupported()) {
            ReelsInteractionAccess.GRANTED -> runAction(action)
            ReelsInteractionAccess.DENIED_FOR_SKIP_USER -> showRegisterDialog(
                when (action) {
                    StoryAction.LIKE -> AppController.stringsMap["you_need_to_register_to_rate"]
                    StoryAction.SHARE -> AppController.stringsMap["login_to_share"]
                    else -> AppController.stringsMap["you_need_register_to_join_conversation"]
                }
            )
            ReelsInteractionAccess.DENIED_MISSING_AVATAR ->
                if (action == StoryAction.COMMENT) {
                    // Shown in the child manager so that the result listener in setupViewModel
                    // receives the pick and then opens comments.
                    AvatarFragment.newInstance(AvatarPickerType.PROMPT_TO_CONTINUE)
                        .show(childFragmentManager, "AvatarFragmentTAG")
                } else runAction(action)
        }
    }

    private fun runAction(action: StoryAction) {
        when (action) {
            StoryAction.LIKE -> likeOnClick()
            // Share only requests the URL here; the chooser opens later from the shareUrl
            // observer.
            StoryAction.SHARE -> story?.also {
                storiesViewModelThis.getShareUrl(
                    RequestModel("STORY", it.id, UserUtil.getUserProfileId(), UserUtil.getUserName(), UserUtil.getUserImage())
                )
            }
            StoryAction.COMMENT -> commentsOnClick()
            else -> {}
        }
    }

    /** Optimistic toggle: icon and count change before the request finishes. */
    private fun likeOnClick() {
        val it = story ?: return
        // Without a known like state the click does nothing.
        val liked = isLiked ?: return
        isLiked = !liked
        // liked is the state before the click: liked true with 10 likes shows the empty icon and
        // 9, then deletes the like.
        binding.storyLikeIcon.setImageResource(if (liked) R.drawable.favorite_icon else R.drawable.ic_baseline_favorite_24)
        likes?.also { n ->
            likes = if (liked) n - 1 else n + 1
            binding.storyLikesNumber.text = "$likes"
        }
        if (liked) {
            storiesViewModel.deleteLike(it.id)
        } else {
            // The like carries the first category's id and name, or nulls when the story has no
            // categories or the id is not found.
            val categoryId = it.categoryIds?.firstOrNull()
            val categoryName = categoryId?.let { id -> storiesViewModel.getCategoryById(id)?.name }
            storiesViewModel.likeObject(it.id, "STORY", categoryId, categoryName, it)
        }
    }

    private fun commentsOnClick() {
        story?.also {
            // Shown in the activity's manager; later count changes come back through the
            // commentsCount observer.
            StoryCommentsBottomSheetFragment.newInstance(it)
                .show(requireActivity().supportFragmentManager, "StoryCommentsBottomSheetFragment")
        }
    }

    private fun shareEpisode(sharedLink: String) {
        // A plain-text send wrapped in a chooser titled from the strings map.
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, sharedLink)
        startActivity(Intent.createChooser(intent, AppController.stringsMap["share_via"]))
    }

    private fun toggleMute() {
        // The mute state lives in the activity-scoped view model, so it carries across pages and
        // setupPlayer reads it again.
        val mute = !storiesViewModel.storiesMutedState
        storiesViewModel.mutedStories(mute)
        exoPlayerSingleton.player?.volume = if (mute) 0f else defaultVolume
        binding.volumeIcon.setImageResource(if (mute) R.drawable.baseline_volume_off_24 else R.drawable.baseline_volume_up_24)
        binding.volumeIcon.visibility = View.VISIBLE
        // Hides the icon a second later; the safe calls on _binding make this do nothing if the
        // view is gone by then.
        binding.volumeIcon.postDelayed({ _binding?.volumeIcon?.visibility = View.GONE }, 1000)
    }

    /** Plays the downloaded MP4 when there is one, else the HLS stream, from the resume position. */
    private fun setupPlayer() {
        // No player is built when there is no story or, without a download, no HLS stream.
        val it = story ?: return
        val downloaded = StoriesDownloadHelper.getDownload(it.id)
            ?.let { download -> StoriesDownloadHelper.convertDownloadToStory(download) }?.uri
        if (downloaded != null) {
            exoPlayerSingleton.initializePlayer(downloaded, StreamType.MP4)
            // Playback starts from the local file while resumeDownload runs on a background
            // dispatcher.
            CoroutineScope(Dispatchers.Default).launch { StoriesDownloadHelper.resumeDownload(it.id) }
        } else {
            val hls = it.streams.firstOrNull { stream -> stream.type == StreamType.HLS } ?: return
            exoPlayerSingleton.initializePlayer(Uri.parse(hls.url), StreamType.HLS)
        }
        val player = exoPlayerSingleton.player ?: return
        // A position of 0 means the start, so no seek is made.
        if (resumePositionMs > 0) player.seekTo(resumePositionMs)
        player.volume = if (storiesViewModel.storiesMutedState) 0f else defaultVolume
        binding.storyVideo.player = player
        binding.storyVideo.useController = false
        // Each rebuilt player gets its own listener, because onPause releases the previous player.
        player.addListener(object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                binding.storyPlayPauseIcon.setImageResource(
                    if (isPlaying) R.drawable.ic_baseline_pause_24 else R.drawable.ic_baseline_play_arrow_24
                )
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                // An ended episode shows the replay overlay instead of looping.
                if (playbackState == Player.STATE_ENDED) {
                    Logger.log(TAG, "STATE_ENDED ${story?.desc}")
                    binding.episodeEndOverlay.visibility = View.VISIBLE
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                Logger.logError(TAG, "Player error ", error)
                // Any playback error is logged and shown to the user as a server error dialog.
                showCustomDialog(AppController.stringsMap["server_error"])
            }
        })
    }

    /**
     * Called by the ticker to move the bar and time labels to the player's position.
     */
    private fun updateProgress() {
        val player = exoPlayerSingleton.player ?: return
        // The duration is unknown (negative) until the media is prepared.
        if (player.duration <= 0) return
        binding.storyProgressBar.setDuration(player.duration)
        binding.storyProgressBar.setPosition(player.currentPosition)
        binding.storyCurrentTime.text = DateTimeUtil.parseTimehhmmss(player.currentPosition)
        binding.storyEndTime.text = DateTimeUtil.parseTimehhmmss(player.duration)

        // 40% watched counts as a view, sent once per page.
        val it = story ?: return
        // This integer form of position/duration ≥ 40% avoids division; for a 100000 ms episode
        // the event fires once the position reaches 40000 ms.
        if (!eventSent && player.currentPosition * 100 >= player.duration * 40) {
            eventSent = true
            storiesViewModel.sendEvent(
                EventRequest(
                    EventType.VIEW, it.id, EventObjectType.STORY, it.tags, it.categoryIds,
                    it.hashtagIds, it.profileId, it.userId, UserUtil.getUserProfileId()
                )
            )
        }
    }

    /** Sends the position in seconds to the continue-watching service, as the episode list reads it. */
    private fun saveProgress(positionMs: Long) {
        val it = story ?: return
        // The report is handed to WorkManager, so it does not depend on this fragment staying
        // alive.
        val request = OneTimeWorkRequestBuilder<ContinueWatchingWorker>()
            .setInputData(
                workDataOf(
                    "vodId" to it.id,
                    "lastWatchedIndex" to DateTimeUtil.millisecondsToSeconds(positionMs).toInt(),
                    "profileId" to UserUtil.getUserProfileId()
                )
            )
            .build()
        // The position goes in as whole seconds, the same unit that onCreate multiplies by 1000
        // when reading the saved index.
        WorkManager.getInstance(requireContext().applicationContext).enqueue(request)
    }

    private fun pausePlayer() {
        // Setting isPaused alongside the player call lets onResume reapply the user's choice.
        isPaused = true
        exoPlayerSingleton.pausePlayer()
    }

    private fun resumePlayer() {
        isPaused = false
        exoPlayerSingleton.startPlayer()
    }

    override fun onStart() {
        super.onStart()
        // Only the holder is made here; the player itself is built in onResume.
        exoPlayerSingleton = StoriesExoPlayerSingleton(requireContext())
    }

    override fun onResume() {
        super.onResume()
        // Only the page in view is resumed; the player is rebuilt each time because onPause releases it.
        setupPlayer()
        // Reapplies a pause the user chose before the page was left.
        if (isPaused) pausePlayer()
        // The first tick runs after this post, and then the ticker repeats every second.
        binding.root.post(progressTicker)
    }

    override fun onPause() {
        super.onPause()
        // The ticker is stopped before the player is released.
        binding.root.removeCallbacks(progressTicker)
        exoPlayerSingleton.player?.also { player ->
            resumePositionMs = player.currentPosition
            if (resumePositionMs > 0) saveProgress(resumePositionMs)
            exoPlayerSingleton.releasePlayer()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        @JvmStatic
        fun newInstance(story: StoryResponse, from: StoriesScrollScreen): EpisodeViewFragment {
            return EpisodeViewFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(STORY, story)
                    putSerializable(FROM_FRAGMENT, from)
                }
            }
        }
    }
}
