/*
 * Runs the story-creation flow inside one fragment container, first the video selection screen and
 * then the preview, and then hands the chosen video to ShareStoryActivity. When sharing starts,
 * shareStory works on a background thread. It copies the video into the cache directory, saves the
 * thumbnail bitmap to the shared Pictures collection and copies that image back into the cache. It
 * then returns to the UI thread to launch the share screen. Whatever that screen returns is passed
 * back to this activity's caller, and the activity finishes in both the success and failure cases.
 * Back presses step from the preview back to selection before leaving the activity.
 */
package com.garrilin.ui.activity.stories

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.activity.enableEdgeToEdge
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import com.garrilin.R
import com.garrilin.databinding.ActivityCreateStoryBinding
import com.garrilin.models.VideoItem
import com.garrilin.ui.activity.BaseActivity
import com.garrilin.ui.fragments.create_story.VideoPreviewFragment
import com.garrilin.ui.fragments.create_story.VideoSelectionFragment
import com.garrilin.utils.Logger
import java.io.File
import java.io.FileOutputStream

class CreateStoryActivity : BaseActivity() {

    private lateinit var binding: ActivityCreateStoryBinding

    private val TAG = "CreateStoryActivity"

    /**
     * A result code of 1 from the share screen counts as success: its "story" string extra, which
     * may be null, is passed on under the same key with code 1. Any other code, including a
     * cancel, becomes result 0. Both branches finish this activity.
     */
    private val startActivityForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == 1) {
                Logger.log(TAG, "Story upload success")
                val data = result.data
                val story = data?.getStringExtra("story")
                val returnIntent = Intent()
                returnIntent.putExtra("story", story)
                setResult(1, returnIntent)
                finish()
            } else {
                Logger.log(TAG, "Story upload failed")
                setResult(0)
                finish()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        binding = ActivityCreateStoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Load first fragment if no saved instance
        if (savedInstanceState == null) {
            loadFragment(VideoSelectionFragment())
        }
        // Setup Back Press Handling
        setupBackPressHandling()
    }

    /**
     * Uses replace without adding to the back stack, so the container holds one fragment at a time
     * and the system back does not pop fragments. setupBackPressHandling covers that instead.
     */
    fun loadFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .replace(R.id.create_story_fragment_container, fragment)
            .commit()
    }

    fun shareStory(videoItem: VideoItem) {
        val videoUri = videoItem.uri.toUri()
        // The file copies and MediaStore writes run off the main thread. The thread holds a
        // reference to this activity until it finishes.
        Thread {
            val videoFile = uriToFile(this, videoUri)

            // A missing bitmap, a failed gallery insert or a failed copy all leave this null, and
            // a null here stops sharing further down.
            val thumbnailFile: File? = videoItem.thumbnail?.let { thumbnailBitmap ->
                saveBitmapToGallery(applicationContext, thumbnailBitmap)?.let { thumbnailUri ->
                    uriToFile(this, thumbnailUri)
                }
            }

            Logger.log(TAG, "Thumbnail: ${videoItem.thumbnail}, File: $videoFile, ThumbnailFile: $thumbnailFile")

            runOnUiThread {
                // The activity may have finished while the worker thread was copying, so nothing
                // is shown or launched in that case.
                if (isFinishing || isDestroyed) return@runOnUiThread

                if (videoFile == null) {
                    Logger.log(TAG, "Video file is null; cannot proceed with sharing.")
                    somethingWentWrongDialog()
                    return@runOnUiThread
                }

                if (thumbnailFile == null) {
                    Logger.log(TAG, "Thumbnail file is null; cannot proceed with sharing.")
                    somethingWentWrongDialog()
                    return@runOnUiThread
                }

                val intent = ShareStoryActivity.newInstance(
                    this,
                    videoUri.toString(),
                    videoFile.absolutePath,
                    thumbnailFile.absolutePath
                )
                startActivityForResult.launch(intent)
            }
        }.start()
    }


    /**
     * Streams the content behind the uri into a new cache file whose name carries the current time
     * in milliseconds. Any exception during opening or copying is printed and gives null.
     */
    private fun uriToFile(context: Context, uri: Uri): File? {
        val tempFile = File(context.cacheDir, "temp_video_${System.currentTimeMillis()}.mp4")
        return try {
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(tempFile).use { output ->
                    input.copyTo(output)
                }
            }
            tempFile
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into Pictures/MyApp. On Android Q and later the
     * row is marked pending while the bytes are written. Returns the new content Uri, or null if
     * the insert returned no Uri or an exception occurred. In the exception case the inserted row
     * is deleted again.
     */
    private fun saveBitmapToGallery(context: Context, bitmap: Bitmap): Uri? {
        val displayName = "IMG_${System.currentTimeMillis()}.jpg"
        val mimeType = "image/jpeg"
        val relativePath = Environment.DIRECTORY_PICTURES + File.separator + "MyApp"

        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, relativePath)
                put(MediaStore.Images.Media.IS_PENDING, 1) // Mark as pending
            }
        }

        // Insert the image and get its content Uri
        val uri: Uri? = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

        try {
            uri?.let {
                // Open an OutputStream to write the bitmap
                context.contentResolver.openOutputStream(it).use { outputStream ->
                    if (outputStream != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    }
                }

                // Clearing IS_PENDING makes the finished image visible to other apps, including
                // the content resolver read that follows in uriToFile.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Update the pending flag
                    contentValues.clear()
                    contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                    context.contentResolver.update(it, contentValues, null, null)
                }

                return uri // Return the saved image Uri
            }
        } catch (e: Exception) {
            Log.e("SaveBitmap", "Error saving image", e)
            uri?.let { context.contentResolver.delete(it, null, null) } // Clean up if save fails
        }

        return null
    }


    /**
     * Called from the fragments to switch the container from the selection list to the preview of
     * the picked video.
     */
    fun navigateToPreview(video: VideoItem) {
        loadFragment(VideoPreviewFragment.newInstance(video))
    }


    private fun setupBackPressHandling() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            // Only the preview screen is handled here: it goes back to a fresh
            // VideoSelectionFragment. Every other screen falls through to the default back
            // behaviour.
            override fun handleOnBackPressed() {
                val fragmentInContainer = supportFragmentManager.findFragmentById(R.id.create_story_fragment_container)
                if (fragmentInContainer is VideoPreviewFragment) {
                    // Go back to VideoSelectionFragment
                    loadFragment(VideoSelectionFragment())
                } else {
                    // The callback disables itself first, so the re-dispatched press skips it and
                    // reaches the default handling instead of calling back into this method. It
                    // stays disabled afterwards.
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        })
    }

    /**
     * Left empty because this activity sets no texts here.
     */
    override fun populateTexts() {

    }
}
