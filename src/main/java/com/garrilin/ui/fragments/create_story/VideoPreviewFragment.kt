/*
 * Shows one chosen video in a looping player and lets the user close it or share it. `newInstance`
 * puts the video into the fragment arguments under "selected_video". `onCreate` reads it from the
 * saved state if there is one, and otherwise from those arguments, and `onSaveInstanceState`
 * writes it back under the same key. `onViewCreated` sets up the inset padding, the click handlers
 * and then playback. Close hands control back to the host `CreateStoryActivity` with a new
 * `VideoSelectionFragment`, and Next passes the video to that activity's `shareStory`.
 */
package com.garrilin.ui.fragments.create_story

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentVideoPreviewBinding
import com.garrilin.models.VideoItem
import com.garrilin.ui.activity.stories.CreateStoryActivity
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.applyDefaultResellerColor

class VideoPreviewFragment : BaseFragment() {

    /**
     * Set in `onCreateView` and cleared in `onDestroyView`, so `binding` throws if it is read
     * outside that window, for example by a callback that arrives after the view is gone.
     */
    private var _binding: FragmentVideoPreviewBinding? = null
    private val binding get() = _binding!!
    private var video: VideoItem? = null

    companion object {
        @JvmStatic
        fun newInstance(video: VideoItem): VideoPreviewFragment {
            val fragment = VideoPreviewFragment()
            val args = Bundle().apply {
                // The key must match the one read in `onCreate` and written in
                // `onSaveInstanceState`, or the video comes back as null.
                putParcelable("selected_video", video)
            }
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (savedInstanceState ?: arguments)?.let { bundle ->
            video = bundle.parcelable("selected_video", VideoItem::class.java)
        }
        // The arguments are cleared once read; the video is kept in the saved state, so a
        // recreated fragment still shows it.
        arguments?.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written even when `video` is null.
        outState.putParcelable("selected_video", video)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentVideoPreviewBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Replaces only the close button's top padding with the status bar height and the bottom
        // container's bottom padding with the navigation bar height, keeping the other sides. If
        // systemBars.top is 63, the button's top padding becomes 63 and its layout value is
        // dropped. The insets are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.videoPreviewCloseButton.setPadding(
                binding.videoPreviewCloseButton.paddingLeft,
                systemBars.top,
                binding.videoPreviewCloseButton.paddingRight,
                binding.videoPreviewCloseButton.paddingBottom
            )
            binding.videoPreviewBottomContainer.setPadding(
                binding.videoPreviewBottomContainer.paddingLeft,
                binding.videoPreviewBottomContainer.paddingTop,
                binding.videoPreviewBottomContainer.paddingRight,
                systemBars.bottom
            )
            insets
        }

        setupClickListeners()
        setupVideo()

        binding.videoPreviewNextButton.applyDefaultResellerColor(PreferencesManager.getBasicReseller())
    }


    private fun setupClickListeners() {
        binding.videoPreviewCloseButton.setOnClickListener {
            (activity as CreateStoryActivity).loadFragment(VideoSelectionFragment())
        }

        binding.videoPreviewNextButton.setOnClickListener {
            // When there is no video, tapping Next does nothing.
            video?.let { videoItem ->
                (activity as CreateStoryActivity).shareStory(videoItem)
            }

        }
    }

    private fun setupVideo() {
        val error: String? = AppController.stringsMap["something_went_wrong"]

        // A missing video or a missing URI sends the user back to selection, and the return keeps
        // the `!!` calls below from running on null.
        if (video?.uri == null) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
            (activity as CreateStoryActivity).loadFragment(VideoSelectionFragment())
            return
        }

        try {
            binding.videoPreviewVideoView.apply {
                setVideoURI(Uri.parse(video!!.uri!!))
                // Playback starts only once the player is prepared, and looping makes the preview
                // repeat until the view goes away.
                setOnPreparedListener { mp ->
                    mp.isLooping = true
                    start()
                }
                // Returning true marks the error as handled, so `VideoView` shows no dialog of its
                // own and only the toast appears.
                setOnErrorListener { _, _, _ ->
                    Toast.makeText(this@VideoPreviewFragment.context, error, Toast.LENGTH_SHORT).show()
                    true
                }
            }


        } catch (e: Exception) {
            // This catches only exceptions thrown while the player is set up; failures during
            // playback go to the error listener above.
            Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    override fun populateTexts() {
        binding.videoPreviewNextButton.text = AppController.stringsMap["next"]
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
