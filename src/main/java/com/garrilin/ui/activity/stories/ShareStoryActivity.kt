/*
 * Screen where the user adds a caption and a category to a recorded video, previews it, and then
 * publishes it or discards it. The intent extras give the video URI, its file path and a preview
 * image, and getExtras stores them in fields before any other setup reads them. Categories come
 * from StoriesViewModel and fill a grid, and tapping a cell sets selectedCategory. Publishing
 * checks the input, builds a StoryUploadReq and starts the upload through the view model behind a
 * progress sheet. The successfullyUploaded observer closes that sheet and finishes the activity
 * with result 1 and the story id, or with result 0.
 */
package com.garrilin.ui.activity.stories

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.VideoView
import androidx.activity.enableEdgeToEdge
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.adapter.stories.StoriesCategoriesAdapter
import com.garrilin.application.AppController
import com.garrilin.databinding.ActivityShareStoryBinding
import com.garrilin.models.stories.CategoriesResponse
import com.garrilin.models.stories.Metadata
import com.garrilin.models.stories.StoryUploadReq
import com.garrilin.models.stories.Thumbnail
import com.garrilin.ui.activity.BaseActivity
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.ui.fragments.stories.UploadProgressBottomSheetFragment
import com.garrilin.utils.DateTimeUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.StoriesUtil
import com.garrilin.utils.UserUtil
import com.garrilin.utils.applyDefaultResellerColor
import com.garrilin.viewmodels.StoriesViewModel
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Callers read the outcome through its result code: 1 with a "story" extra after an upload, 0
 * after a failure or a discard.
 */
class ShareStoryActivity : BaseActivity() {
    private val TAG = javaClass.simpleName

    private lateinit var storiesViewModel: StoriesViewModel
    private var uploadProgressFragment: UploadProgressBottomSheetFragment? = null

    private lateinit var binding: ActivityShareStoryBinding

    /**
     * The next three fields are filled only from the launching intent's extras and stay null when
     * a key is absent.
     */
    private var uriString: String? = null
    private var filePath: String? = null
    private var previewImage: String? = null
    /**
     * Null until a category cell is tapped; its id goes into the upload request and its name goes
     * to the view model.
     */
    private var selectedCategory: CategoriesResponse? = null

    companion object {
        /**
         * The extra keys here must match the ones getExtras looks up.
         */
        fun newInstance(context: Context, uri: String, filePath: String, preview: String): Intent {
            val intent = Intent(context, ShareStoryActivity::class.java)
            intent.putExtra("uri", uri)
            intent.putExtra("file_path", filePath)
            intent.putExtra("preview_image", preview)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        binding = ActivityShareStoryBinding.inflate(layoutInflater)
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // Keep the header below the system bars
        ViewCompat.setOnApplyWindowInsetsListener(binding.shareStoryWrapper) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the top padding changes, to the status bar height; the other three sides keep
            // their layout values.
            binding.shareStoryLl1.setPadding(
                binding.shareStoryLl1.paddingLeft,
                systemBars.top,
                binding.shareStoryLl1.paddingRight,
                binding.shareStoryLl1.paddingBottom
            )
            // Returns the insets as they came in rather than consuming them.
            insets
        }

        storiesViewModel = ViewModelProvider(this)[StoriesViewModel::class.java]

        // Must run before setPreviewImage and setClickListeners, because both read the fields it
        // fills.
        getExtras(intent.extras)
        setBackground(binding.shareStoryWrapper, applicationContext)

        // Observers are attached before the categories request is made.
        setupViewModels()
        storiesViewModel.getCategories()

        setPreviewImage()

        // The close, publish and preview-tap handlers are set only when both the URI and the file
        // path arrived; otherwise those views have no click handlers.
        if (uriString != null && filePath != null) {
            val uri = uriString!!.toUri()
            val file = File(filePath!!)
            setClickListeners(filePath!!, file, uri)
        }

        binding.shareStoryPublishBtn.applyDefaultResellerColor(PreferencesManager.getBasicReseller())
    }

    private fun getExtras(bundle: Bundle?) {
        if (bundle != null) {
            if (bundle.containsKey("uri")) {
                uriString = bundle.getString("uri")

            }

            if (bundle.containsKey("file_path")) {
                filePath = bundle.getString("file_path")

            }

            if (bundle.containsKey("preview_image")) {
                previewImage = bundle.getString("preview_image")
            }

            // Clears the bundle once all three values have been copied into fields.
            bundle.clear()
        }
    }

    private fun setPreviewImage() {
        if (previewImage != null) {
            val imageUri = previewImage!!.toUri()
            binding.shareStoryPreviewImage.clipToOutline = true
            // ImageView skips reloading when it gets a URI equal to its current one, so resetting
            // to null first forces the file to be read again.
            binding.shareStoryPreviewImage.setImageURI(null)
            binding.shareStoryPreviewImage.setImageURI(imageUri)
        }
    }

    private fun setupViewModels() {
        storiesViewModel.successfullyUploaded.observe(this) {
            // A non-empty value is taken as the new story's id and is passed on to
            // onOkClickSuccess; null or an empty string counts as a failed upload.
            if (it != null && it.isNotEmpty()) {
                uploadProgressFragment?.dismiss()

                showCustomDialog(
                    AppController.getStringsMap()["video_processed"],
                    null, null, null, null,
                    true, { onOkClickSuccess(it) }
                )
            } else {
                uploadProgressFragment?.dismiss()

                showCustomDialog(
                    AppController.getStringsMap()["failed_upload"],
                    null, null, null, null,
                    true, { onOkClickFail() }
                )
            }
        }

        storiesViewModel.categories.observe(this) {
            // An empty or null list hides the label and leaves the grid without an adapter.
            if (it != null && it.isNotEmpty()) {
                binding.shareStoryCategoryTv.visibility = View.VISIBLE

                populateCategories(it)
            } else {
                binding.shareStoryCategoryTv.visibility = View.GONE
            }
        }
    }

    private fun populateCategories(categories: List<CategoriesResponse>) {
        binding.shareStoryCategoriesLayoutRv.adapter =
            StoriesCategoriesAdapter(categories, Glide.with(this)) { brand -> categoryOnClick(brand) }
        val spanCount = gridColumnsHelper()
        binding.shareStoryCategoriesLayoutRv.layoutManager =
            GridLayoutManager(applicationContext, spanCount, RecyclerView.VERTICAL, false)
    }

    private fun categoryOnClick(it: CategoriesResponse) {
        selectedCategory = it
        // Shows the choice with a leading hash, so a category named Food appears as "#Food".
        binding.shareStorySelectedCategory.text = "#${it.name}"
    }


    private fun onOkClickSuccess(storyId: String?) {
        val dialog = supportFragmentManager.findFragmentByTag("custom_dialog_tag") as CustomDialog?
        dialog?.dismiss()

        val intent = Intent()
        intent.putExtra("story", storyId)
        // Result code 1 carries the story id under the key "story".
        setResult(1, intent)
        finish()
    }

    private fun onOkClickFail() {
        val dialog = supportFragmentManager.findFragmentByTag("custom_dialog_tag") as CustomDialog?
        dialog?.dismiss()

        // Result code 0 with no data tells the caller nothing was published.
        setResult(0)
        finish()
    }

    private fun setClickListeners(filePath: String, file: File, uri: Uri) {
        // Discarding asks for confirmation first; only the OK action runs onOkClickDialog.
        binding.shareStoryCloseBtn.setOnClickListener {
            showCustomDialog(
                AppController.getStringsMap()["discard_short"],
                null, null,
                AppController.getStringsMap()["cancel"],
                AppController.getStringsMap()["ok"],
                true, null, { onOkClickDialog(file) }
            )
        }

        binding.shareStoryPublishBtn.setOnClickListener {
            getUploadUrl(file)
        }

        binding.shareStoryPreviewImage.setOnClickListener {
            viewVideo(uri)
        }
    }

    /**
     * Deletes the recorded video file before finishing with result 0, so a discarded recording is
     * not kept.
     */
    private fun onOkClickDialog(file: File) {
        val dialog = supportFragmentManager.findFragmentByTag("custom_dialog_tag") as CustomDialog?
        dialog?.dismiss()

        file.delete()

        setResult(0)
        finish()
    }

    /**
     * Opens a full-screen focusable popup over the activity that plays the video at half volume
     * and starts it again each time it ends, so it loops until the back button closes the popup.
     */
    private fun viewVideo(outputUri: Uri) {
        val inflater =
            this@ShareStoryActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupContent = inflater.inflate(R.layout.play_video_popup, null)

        val popupWindow =
            PopupWindow(
                popupContent,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                true
            )
        popupWindow.showAtLocation(popupContent, Gravity.CENTER, 0, 0)

        val backBtn = popupContent.findViewById(R.id.play_video_back_btn) as ImageView
        val playerView = popupContent.findViewById(R.id.play_video_player) as VideoView

        // The URI is passed to VideoView as its string form, used as the path.
        playerView.setVideoPath(outputUri.toString())

        playerView.setOnPreparedListener {
            it.setVolume(.5f, .5f)
            playerView.start()
        }

        playerView.setOnCompletionListener {
            playerView.start()
        }

        backBtn.setOnClickListener {
            popupWindow.dismiss()
        }
    }

    /**
     * Checks the caption first and then the category, which is required only when the view model
     * reports that categories exist; either failure shows a dialog and returns before any upload
     * starts.
     */
    private fun getUploadUrl(file: File) {
        val caption = binding.shareStoryCaptionInput.text.toString()

        //Check if it's empty caption
        if (caption.isEmpty()) {
            showCustomDialog(
                AppController.getStringsMap()["please_write_caption"]
            )
            return
        }

        //Check if it's valid category. Required only if categories list isn't empty
        if (selectedCategory == null && storiesViewModel.hasCategories()) {
            showCustomDialog(
                AppController.getStringsMap()["choose_category"],
                null, null,
                AppController.getStringsMap()["accept"]
            )
            return
        }

        // Holds at most one id: empty when no category is chosen or when the chosen one has a null
        // id.
        val category: MutableList<String> = mutableListOf()
        if (selectedCategory != null) {
            selectedCategory!!.id?.let { category.add(it) }
        }

        // Hashtags are taken from the caption text, so they are sent both inside the caption and
        // as a separate list.
        val hashtags = StoriesUtil.findHashtags(caption)

        // Describes the video file by its name, a fixed MP4 type and its length in bytes converted
        // to Int.
        val metadata = Metadata(
            file.name, "video/mp4",
            file.length().toInt()
        )
        val thumbnail = Thumbnail("thumbnail.png", "image/png")
        // Length in whole seconds, or 0 when the file is missing or has no duration metadata.
        val duration = getMediaDuration(file, applicationContext)

        val storyUploadReq = StoryUploadReq(
            caption, duration, UserUtil.getUserProfileId(),
            UserUtil.getUserName(), UserUtil.getUserImage(), metadata, thumbnail, category, hashtags
        )

        val previewPath = Uri.parse(previewImage).path
        val previewFile = if (previewPath != null) File(previewPath) else null

        storiesViewModel.getUploadUrl(storyUploadReq, file, previewFile, selectedCategory?.name)

        // The sheet is shown after the request starts and is dismissed only by the
        // successfullyUploaded observer.
        uploadProgressFragment = UploadProgressBottomSheetFragment()
        uploadProgressFragment?.show(supportFragmentManager, "UploadProgressBottomSheetFragmentTAG")
    }

    /**
     * Reads the duration tag in milliseconds and converts it to seconds with DateTimeUtil; the
     * retriever is released before the value is parsed.
     */
    private fun getMediaDuration(file: File, context: Context): Int {
        if (!file.exists()) return 0

        val uri = Uri.parse(file.absolutePath)
        val retriever = MediaMetadataRetriever()
        retriever.setDataSource(context, uri)
        val time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        retriever.release()
        return if (time != null) DateTimeUtil.millisecondsToSeconds(time.toLong()).toInt() else 0
    }

    @Throws(FileNotFoundException::class)
    private fun saveVideo(filePath: String) {
        val timestamp = SimpleDateFormat(
            "yyyy-MM-dd-HH-mm-ss-SSS",
            Locale.getDefault()
        ).format(System.currentTimeMillis())
        val context = applicationContext

        val contentValues = ContentValues()
        val directory = Environment.DIRECTORY_MOVIES

        contentValues.apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, timestamp)
            put(MediaStore.Video.Media.TITLE, timestamp)
            put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
            // From Android Q the entry goes under Movies/<app name> and is marked pending, so
            // other apps do not see it until the copy ends.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Video.Media.RELATIVE_PATH, "$directory/${context.getString(R.string.app_name)}")
                put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
                put(MediaStore.Video.Media.IS_PENDING, 1)
            } else {
                put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
            }
        }

        val uri: Uri?

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uri = context.contentResolver.insert(
                MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                contentValues
            )
        } else {
            uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues)!!
        }

        if (uri != null) {
            // Streams the file into the new entry in 8 KiB chunks; any exception during the copy
            // is logged, shows a failure dialog and returns before the pending flag is cleared.
            context.contentResolver.openFileDescriptor(uri, "w")?.use { descriptor ->
                try {
                    FileOutputStream(descriptor.fileDescriptor).use { outputStream ->
                        FileInputStream(File(filePath)).use { inputStream ->
                            val buffer = ByteArray(8 * 1024)
                            var bytesRead: Int
                            while (inputStream.read(buffer).also { bytesRead = it } > 0) {
                                outputStream.write(buffer, 0, bytesRead)
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logger.logError("share story", "failed to save video ", e)

                    showCustomDialog(
                        AppController.getStringsMap()["video_save_failed"],
                        null, null,
                        AppController.getStringsMap()["ok"]
                    )

                    return
                }
            }

            // Reuses the values object for the final update; from Q it sets IS_PENDING back to 0,
            // which makes the entry visible, and before Q the update carries no values. Exceptions
            // from this update are ignored.
            contentValues.clear()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentValues.put(MediaStore.Video.Media.IS_PENDING, 0)
            }
            try {
                contentResolver.update(uri, contentValues, null, null)
            } catch (e: Exception) {
            }
        }

        // Reached after the copy step, and also when the insert returned no URI.
        showCustomDialog(
            AppController.getStringsMap()["video_successfully_saved"],
            null, null,
            AppController.getStringsMap()["ok"]
        )
    }

    /**
     * Every label on this screen comes from the strings map in AppController, looked up by key.
     */
    override fun populateTexts() {
        binding.shareStoryCategoryTv.text = AppController.getStringsMap()["choose_category"]
        binding.shareStoryCaptionInput.hint = AppController.getStringsMap()["write_caption"]
        binding.shareStoryPublishBtn.text = AppController.getStringsMap()["publish"]
        binding.shareStoryTitle.text = AppController.getStringsMap()["new_post"]
    }
}
