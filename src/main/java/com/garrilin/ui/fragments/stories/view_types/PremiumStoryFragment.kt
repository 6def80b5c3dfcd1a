/*
 * Plays a story silently behind a "daily limit" message, with a button that opens the subscription
 * screen. The story arrives through the arguments and is read in onCreate. onResume builds a new
 * StoriesExoPlayerSingleton, using the local download if there is one and otherwise the HLS
 * stream; it starts muted, loops and shows no controls. onPause releases that player and clears
 * the reference, so each resume starts fresh.
 */
package com.garrilin.ui.fragments.stories.view_types

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.media3.common.Player
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentPremiumStoryBinding
import com.garrilin.enums.StreamType
import com.garrilin.models.stories.StoryResponse
import com.garrilin.repositories.ResellerRepository
import com.garrilin.service.stories.StoriesExoPlayerSingleton
import com.garrilin.ui.activity.SubscriptionActivity
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.Logger
import com.garrilin.utils.applyDefaultResellerColor
import com.garrilin.utils.download.StoriesDownloadHelper
import com.garrilin.utils.parcelable

/**
 * Last page of the feed for a non-premium user who reached the reel watch limit
 * (StoriesUtil.transformFreemiumStoriesModel): the story plays muted behind the limit message, and the
 * button leads to the plans instead of letting the feed go on.
 */
class PremiumStoryFragment : BaseFragment() {

    private var _binding: FragmentPremiumStoryBinding? = null
    private val binding get() = _binding!!

    private val TAG = PremiumStoryFragment::class.java.simpleName

    /**
     * When null, nothing plays, but the button still leads to the plans.
     */
    private var story: StoryResponse? = null
    /**
     * Non-null only between onResume and onPause.
     */
    private var exoPlayerSingleton: StoriesExoPlayerSingleton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        story = arguments?.parcelable<StoryResponse>("story")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentPremiumStoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button takes the cached reseller's colour.
        binding.premiumStoryButton.applyDefaultResellerColor(ResellerRepository.getCachedBasicReseller())
        binding.premiumStoryButton.setOnClickListener {
            startActivity(Intent(requireContext(), SubscriptionActivity::class.java))
        }
    }

    /** Built on resume and released on pause, like the story pages, so only the visible page plays. */
    override fun onResume() {
        super.onResume()
        // Without a story there is nothing to play.
        val story = story ?: return
        // A downloaded copy is preferred, as on a story page; otherwise the HLS stream.
        val download = StoriesDownloadHelper.getDownload(story.id)
        // A local uri exists only when the download is found and converts to a story.
        val localUri = download?.let { StoriesDownloadHelper.convertDownloadToStory(it) }?.uri
        val hlsUrl = story.streams.firstOrNull { it.type == StreamType.HLS }?.url
        // Example: with a downloaded copy the local uri plays as MP4; without one, the first HLS
        // stream's url plays as HLS; with neither, onResume returns and no player is made.
        val (uri, type) = when {
            localUri != null -> localUri to StreamType.MP4
            hlsUrl != null -> Uri.parse(hlsUrl) to StreamType.HLS
            else -> return
        }
        Logger.log(TAG, "playing premium story ${story.id} as $type")
        exoPlayerSingleton = StoriesExoPlayerSingleton(requireContext()).also {
            it.initializePlayer(uri, type)
            // Volume 0 mutes the story, and REPEAT_MODE_ONE loops it for as long as the page stays
            // visible.
            it.player?.volume = 0f
            it.player?.repeatMode = Player.REPEAT_MODE_ONE
            binding.premiumStoryVideoView.player = it.player
            // No controller, so the background video cannot be paused or scrubbed.
            binding.premiumStoryVideoView.useController = false
        }
    }

    override fun onPause() {
        super.onPause()
        // Released on every pause, and the reference is cleared so the next onResume builds a new
        // player.
        exoPlayerSingleton?.releasePlayer()
        exoPlayerSingleton = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun populateTexts() {
        // The limit message and the button label both come from the app's strings map.
        binding.premiumStoryMessageTv.text = AppController.stringsMap["daily_limit_shorts"]
        binding.premiumStoryButton.text = AppController.stringsMap["view_plans"]
    }

    companion object {
        @JvmStatic
        fun newInstance(story: StoryResponse): PremiumStoryFragment {
            return PremiumStoryFragment().apply {
                // The story goes into the arguments so onCreate can read it again after the
                // fragment is recreated.
                arguments = Bundle().apply { putParcelable("story", story) }
            }
        }
    }
}
