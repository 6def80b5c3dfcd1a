/*
 * Lets the user pick a story video, either from a four-column grid of device videos or from the
 * system picker. A picked video is previewed in a looping player. `selectedVideo` is the shared
 * state: the adapter's click callback, the first loaded video and the picker result each set it
 * and then call `updatePreviewVideo`. Videos are queried from MediaStore newest first,
 * synchronously during view setup, with one thumbnail read and one duration read per video. Next
 * passes `selectedVideo` to `CreateStoryActivity.navigateToPreview`, or shows a toast when nothing
 * is selected.
 */
package com.garrilin.ui.fragments.create_story

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.garrilin.adapter.VideoThumbnailAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.FragmentVideoSelectionBinding
import com.garrilin.models.VideoItem
import com.garrilin.ui.activity.stories.CreateStoryActivity
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.utils.Logger

class VideoSelectionFragment : BaseFragment() {

    private val TAG = VideoSelectionFragment::class.java.simpleName
    private var _binding: FragmentVideoSelectionBinding? = null
    private val binding get() = _binding!!
    /**
     * The adapter is built with the fragment rather than with the view, but its callback touches
     * `binding`, so it must only fire while the view exists.
     */
    private val videoThumbnailAdapter = VideoThumbnailAdapter { video ->
        selectedVideo = video
        updatePreviewVideo()
    }
    private var selectedVideo: VideoItem? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentVideoSelectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.videoSelectionToolbar.setPadding(
                binding.videoSelectionToolbar.paddingLeft,
                systemBars.top,
                binding.videoSelectionToolbar.paddingRight,
                binding.videoSelectionToolbar.paddingBottom
            )
            insets
        }

        setupUI()
    }

    private fun setupUI() {

        binding.videoSelectionLabelWrapper.setOnClickListener {
            openGalleryForVideo()
        }

        binding.videoSelectionRv.apply {
            // Four thumbnails per row.
            layoutManager = GridLayoutManager(context, 4)
            adapter = videoThumbnailAdapter
        }

        binding.videoSelectionNextButton.setOnClickListener {
            selectedVideo?.let { video ->
                (activity as CreateStoryActivity).navigateToPreview(video)
            } ?: run {
                val msg: String? = AppController.stringsMap["please_select_video"]
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            }
        }

        binding.videoSelectionCloseButton.setOnClickListener {
            // Closing finishes the whole host activity, not only this fragment.
            activity?.finish()
        }

        // Runs after the adapter is attached, so the grid can show the videos as they are added.
        loadVideosFromGallery()
    }

    private fun updatePreviewVideo() {
        // Does nothing when nothing is selected. A new URI replaces the current video, and the new
        // prepared listener replaces the old one.
        selectedVideo?.let { video ->
            binding.videoSelectionVideoPreview.setVideoURI(Uri.parse(video.uri))
            binding.videoSelectionVideoPreview.setOnPreparedListener { mp ->
                mp.isLooping = true
                binding.videoSelectionVideoPreview.start()
            }
        }
    }

    private fun openGalleryForVideo() {
        // `ACTION_PICK` on the external video collection; the chosen URI arrives in `pickVideo`.
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
        pickVideo.launch(intent)
    }


    private fun loadVideosFromGallery() {
        try {
            val videoList = getVideoList()
            // `getVideoList` finishes before any video is added, so an exception thrown while
            // querying leaves the grid empty.
            videoList.forEach(videoThumbnailAdapter::addVideo)
            if (videoList.isNotEmpty()) {
                // The query is sorted by date added, descending, so the newest video is selected
                // and previewed by default.
                selectedVideo = videoList[0]
                updatePreviewVideo()
            } else {
                binding.videoSelectionEmptyStateLabel.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            val msg = AppController.stringsMap["failed_to_load_videos"]
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
            Logger.log(TAG, "Error loading videos from gallery: ${e.message}")
        }
    }

    private fun getVideoList(): MutableList<VideoItem> {
        val videoList = mutableListOf<VideoItem>()
        // `DISPLAY_NAME` is requested but never read; only `_ID` is used.
        val projection = arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME)
        val sortOrder = "${MediaStore.Video.Media.DATE_ADDED} DESC"

        // A null context or a null cursor skips the loop, so an empty list comes back and the
        // empty-state label is shown.
        context?.contentResolver?.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null,
            sortOrder
        )?.use { cursor ->
            val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
            while (cursor.moveToNext()) {
                val id = cursor.getLong(idColumn)
                // Appends the row id as a path segment: id 42 gives the external video collection
                // URI followed by "/42".
                val contentUri = ContentUris.withAppendedId(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    id
                )
                // `thumbnail` and `durationMs` are each null when reading them fails, so an item
                // can exist without either.
                val videoItem = VideoItem(
                    uri = contentUri.toString(),
                    thumbnail = getThumbnail(contentUri),
                    durationMs = getVideoDuration(contentUri)
                )
                videoList.add(videoItem)
                Logger.log(
                    TAG,
                    "Video: ${videoItem.uri}, Thumbnail: ${videoItem.thumbnail}"
                )
            }
        }
        return videoList
    }

    private fun getThumbnail(contentUri: Uri): Bitmap? {
        // On API 29 and above, the resolver's thumbnail loader is asked for a 200×200 image. Older
        // versions decode the frame at time 0 with `MediaMetadataRetriever`. Either path returns
        // null on an exception.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                requireContext().contentResolver.loadThumbnail(
                    contentUri,
                    Size(200, 200),
                    null
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            try {
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(requireContext(), contentUri)
                val bitmap = retriever.getFrameAtTime(0)
                retriever.release()
                bitmap
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * `METADATA_KEY_DURATION` is a millisecond string, so "15320" becomes 15320L. The result is
     * null when the key is absent or when reading or parsing throws. The `finally` block releases
     * the retriever on every path, including after the return inside `try`.
     */
    private fun getVideoDuration(contentUri: Uri): Long? {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, contentUri)
            val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            return durationStr?.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
        return null
    }

    /**
     * Each label is looked up by key in `AppController.stringsMap`.
     */
    override fun populateTexts() {
        binding.videoSelectionTitle.text = AppController.stringsMap["new_post"]
        binding.videoSelectionNextButton.text = AppController.stringsMap["next"]
        binding.videoSelectionVideosLabel.text = AppController.stringsMap["videos"]
        binding.videoSelectionEmptyStateLabel.text = AppController.stringsMap["no_available_videos"]
    }

    /**
     * Registered as a property initializer, so it is in place at construction;
     * `registerForActivityResult` must be called before the fragment is created.
     */
    private val pickVideo = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val videoUri = result.data?.data
            videoUri?.let { uri ->
                val thumbnail = getThumbnail(uri)
                val duration = getVideoDuration(uri)
                // Built in the same way as a grid item, but from the URI the picker returned,
                // which need not have the collection-plus-id form.
                val videoItem = VideoItem(
                    uri = uri.toString(),
                    thumbnail = thumbnail,
                    durationMs = duration
                )
                // The picked video becomes the selection before the preview and the grid are
                // updated.
                selectedVideo = videoItem
                updatePreviewVideo()
                videoThumbnailAdapter.findAndSelectVideo(videoItem)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not held; `binding` throws after this point.
        _binding = null
    }
}
