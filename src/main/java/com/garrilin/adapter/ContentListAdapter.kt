/*
 * Shows a list of content items as episode rows and changes parts of each row depending on which
 * screen the list belongs to: purchases, VOD episodes, or downloads and the rest. onBindViewHolder
 * fills each row in a fixed order: image, title, description, play icon, click handlers,
 * screen-specific extras and watched progress. For an item that has a download id, it then starts
 * a one-second polling timer that tracks the download's state. The bound list starts as the
 * constructor's list and is replaced by updateList. One image size is worked out once from the
 * screen width and the first item's aspect ratio, and every row uses it. Each holder keeps its own
 * timer, which is cancelled on rebind and on recycle, and download completion is reported through
 * the downloadComplete LiveData and an analytics event.
 */
package com.garrilin.adapter

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.MutableLiveData
import androidx.media3.exoplayer.offline.Download
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.garrilin.R
import com.garrilin.models.VideoInfo
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController
import com.garrilin.data.ResellerProvider
import com.garrilin.databinding.EpisodesItemLayoutBinding
import com.garrilin.enums.ContentListScreens
import com.garrilin.interfaces.MainActivityInterface
import com.garrilin.models.content.ContentSimplified
import com.garrilin.repositories.ResellerRepository
import com.garrilin.utils.AnalyticsUtil
import com.garrilin.utils.DateTimeUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.applyFade
import com.garrilin.utils.loadImageSource
import com.garrilin.utils.makeTextViewResizable
import com.garrilin.utils.download.MyDownloadHelper
import java.util.Timer
import java.util.TimerTask
import kotlin.math.roundToInt

/**
 * context is cast to Activity when a timer tick posts to the UI thread and to
 * MainActivityInterface when a row attaches, so it must be both or those casts throw
 * ClassCastException. A null onItemClick means no row click listeners are installed.
 */
class ContentListAdapter(
    var content: MutableList<ContentSimplified>,
    var context: Context,
    var thumbnailShape: String?,
    var showDescriptionOnSide: Boolean?,
    var fromScreen: ContentListScreens,
    val glide: RequestManager,
    var onIconClick : (ContentSimplified) -> Unit,
    var onItemClick: ((ContentSimplified, Boolean) -> Unit)?,
    var downloadComplete: MutableLiveData<Boolean>?
) : RecyclerView.Adapter<ContentListAdapter.ViewHolder>() {

    /**
     * Holds the same list object as content until updateList swaps it, so removeItem and clear
     * change the caller's list in the meantime.
     */
    private var featuredContent: MutableList<ContentSimplified> = content
    /**
     * Assigned in onViewAttachedToWindow by casting context.
     */
    private var mainActivityInterface: MainActivityInterface? = null

    /**
     * Built on first use and set as the default options of the shared glide manager in setImage.
     */
    val glideRequestOptions: RequestOptions by lazy {
        RequestOptions()
            .priority(Priority.HIGH)
    }

    /**
     * Shared by all rows and based on the full device width: a 1080 px screen gives 1080 / 3.4 =
     * 317.6, truncated to 317.
     */
    var imageWidth = (Resources.getSystem().displayMetrics.widthPixels / 3.4).toInt()
    /**
     * Zero means no ratio was known, and setImage then leaves the inflated height unchanged.
     */
    var imageHeight = 0

    init {
        val firstContent = content.firstOrNull()

        firstContent?.let{
            val height = it.height ?: 0F

            val width = it.width ?: 0F

            // Only the first item's ratio is used, and the check also avoids dividing by zero. For
            // example, width 1920, height 1080 and imageWidth 317 give 317 * 1080 / 1920 = 178.3,
            // truncated to 178.
            if(height != 0F && width != 0F){
                imageHeight = (imageWidth * height / width).toInt()
            }
        }
    }

    inner class ViewHolder(val binding: EpisodesItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * One timer per holder, so a rebind can find and cancel the previous item's polling.
         */
        var downloadTimer: Timer? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            EpisodesItemLayoutBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentItem = featuredContent[position]

        // Logs the size of the constructor list, which is not the bound list after updateList.
        Logger.log("onBindViewHolder", "onBindViewHolder content size " + content.size)

        setImage(holder, currentItem)

        setTitle(holder, currentItem)

        setDescription(holder, currentItem)

        setupPlayIcon(holder, currentItem)

        setupMainClick(holder, currentItem)

        setScreenDifferences(holder, currentItem)

        setContinueWatchingProgress(holder, currentItem)

        // Stops the previous item's polling before the progress bar is hidden, so each new bind
        // starts hidden and only a DOWNLOADING tick shows it again.
        holder.downloadTimer?.cancel()
        holder.downloadTimer = null
        holder.binding.episodesItemDownloadProgress.visibility = View.GONE
        // This check is what lets the timer's later downloadId!! succeed.
        if (currentItem.downloadId?.isNotEmpty() == true) {
            // Runs after setScreenDifferences, so polling can override the action icon state set
            // by setupDownload.
            setDownloadTimer(holder, currentItem)
        }
    }

    private fun setScreenDifferences(holder: ViewHolder, currentItem: ContentSimplified) {
        // Purchases show the duration and no action icon. VOD episodes show a download icon and
        // the date. Every other screen shows the duration and a delete icon.
        when (fromScreen) {
            ContentListScreens.MY_PURCHASES -> {
                setDuration(holder, currentItem)
                holder.binding.episodesItemActionIcon.visibility = View.GONE
            }
            ContentListScreens.VOD_EPISODES -> {
                setupDownload(holder, currentItem)
                setDate(holder, currentItem)
            }
            else -> {
                //download offline - delete
                setDuration(holder, currentItem)
                setDeleteIcon(holder, currentItem)
            }
        }
    }

    private fun setupMainClick(holder: ViewHolder, currentItem: ContentSimplified) {
        // Both the image and the info column report the item with false as the second argument.
        onItemClick?.let { onItemClick ->
            holder.binding.episodesItemImage.setOnClickListener {
                onItemClick(currentItem, false)
            }

            holder.binding.episodesInfoLl.setOnClickListener {
                onItemClick(currentItem, false)
            }
        }
    }

    private fun setupPlayIcon(holder: ViewHolder, currentItem: ContentSimplified) {
        when {
            // On VOD episodes the item's own flag decides, and a null flag hides the icon.
            // Downloads always show it, and other screens never do.
            fromScreen == ContentListScreens.VOD_EPISODES -> {
                if (currentItem.showPlayerIcon == true) {
                    holder.binding.episodesItemPlayIcon.visibility = View.VISIBLE
                } else {
                    holder.binding.episodesItemPlayIcon.visibility = View.GONE
                }
            }
            fromScreen == ContentListScreens.DOWNLOADS -> {
                holder.binding.episodesItemPlayIcon.visibility = View.VISIBLE
            }
            else -> {
                holder.binding.episodesItemPlayIcon.visibility = View.GONE
            }
        }
    }


    private fun setImage(holder: ViewHolder, currentItem: ContentSimplified) {
        val layoutParams = holder.binding.episodesItemImage.layoutParams
        // A zero dimension keeps the width or height from the inflated layout.
        if (imageWidth != 0) {
            layoutParams.width = imageWidth
        }

        if (imageHeight != 0) {
            layoutParams.height = imageHeight
        }

        holder.binding.episodesItemImage.layoutParams = layoutParams

        //If image is rounded, set background shape
        if (!thumbnailShape.isNullOrEmpty() && thumbnailShape.equals("rounded")) {
            holder.binding.episodesItemImage.setBackgroundResource(R.drawable.rounded_episodes_image_bg)

            holder.binding.episodesItemImage.clipToOutline =
                true
        }

        // Asks the item for a landscape image URL sized to the shared dimensions; the height
        // passed here may be 0.
        val imageToLoad = currentItem.findTransformedImageUrl(
            "landscape",
            imageWidth,
            imageHeight
        )

        // With no URL, the app logo of the cached reseller is loaded instead, centred within the
        // image view.
        if (!imageToLoad.isNullOrEmpty()) {

            (
                glide
                    .applyDefaultRequestOptions(glideRequestOptions)
                    .load(imageToLoad)
            ).applyFade()
                .into(holder.binding.episodesItemImage)

        } else {
            //add app logo when image is not available
            glide.loadImageSource(ResellerProvider.getAppLogo(ResellerRepository.getCachedBasicReseller()))
                .fitCenter()
                .into(holder.binding.episodesItemImage)
        }
    }

    private fun setTitle(holder: ViewHolder, currentItem: ContentSimplified) {
        //downloaded content takes the title from its first info
        if (fromScreen == ContentListScreens.DOWNLOADS) {
            val title = currentItem.infos?.firstOrNull()?.name

            if (!title.isNullOrEmpty()) {
                holder.binding.episodesItemTitle.visibility = View.VISIBLE
                holder.binding.episodesItemTitle.text = title.trim()
            }

        } else {
            // Content sent without infos (a VOD with only its videoOnDemandInfos) shows its own title.
            val featuredContentInfo = currentItem.findFeatureContentInfo()
                ?: VideoInfo(currentItem.id, name = currentItem.getTitleByContentType())

            featuredContentInfo.let { contentInfo ->
                val title = contentInfo.name

                if (!title.isNullOrEmpty()) {
                    holder.binding.episodesItemTitle.visibility = View.VISIBLE
                    holder.binding.episodesItemTitle.text = title.trim()
                }
            }
        }
    }

    private fun setDescription(holder: ViewHolder, currentItem: ContentSimplified) {
        // A null flag counts as false and selects the full, expandable description.
        if (showDescriptionOnSide == true) {
            setSideDesc(holder, currentItem)

        } else {
            setFullDescription(holder, currentItem)
        }
    }

    private fun setSideDesc(holder: ViewHolder, currentItem: ContentSimplified) {
        //downloaded content takes the description from its first info
        if(fromScreen == ContentListScreens.DOWNLOADS) {
            // Uses the info's trimmed description, which is shown as is.
            val description = currentItem.infos?.firstOrNull()?.getTrimmedDesc()

            if (!description.isNullOrEmpty()) {
                holder.binding.episodesItemDescription.visibility = View.VISIBLE
                holder.binding.episodesItemDescription.text = description

            }

        } else {
            // getTrimmedDesc is used as non-null here, and an empty result leaves the description
            // view unchanged.
            val featuredContentInfo = currentItem.findFeatureContentInfo()

            featuredContentInfo?.let { contentInfo ->
                val description = contentInfo.getTrimmedDesc()

                if (description.isNotEmpty()) {
                    holder.binding.episodesItemDescription.visibility = View.VISIBLE
                    holder.binding.episodesItemDescription.text = description
                }
            }
        }
    }

    private fun setFullDescription(holder: ViewHolder, currentItem: ContentSimplified) {
        if(fromScreen == ContentListScreens.DOWNLOADS) {
            // Empty or missing descriptions are skipped here, and setText checks again.
            val description = currentItem.infos?.firstOrNull()?.description

            if (!description.isNullOrEmpty()) {
                setText(description, holder)
            }
        } else {
            val featuredContentInfo = currentItem.findFeatureContentInfo()

            featuredContentInfo?.let { contentInfo ->
                setText(contentInfo.description, holder)
            }
        }
    }

    /**
     * Ignores null or empty text. Otherwise it sets up the expand and collapse behaviour, shows
     * the trimmed text, and gives the info column width 0 with weight 2, centred. These params are
     * LinearLayout params, so they depend on the column's parent being a LinearLayout.
     */
    private fun setText(description: String?, holder: ViewHolder) {
        if (!description.isNullOrEmpty()) {
            makeDescResizable(description, holder)

            holder.binding.episodesItemFullDesc.visibility = View.VISIBLE
            holder.binding.episodesItemFullDesc.text = description.trim()

            val layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.weight = 2f
            layoutParams.gravity = Gravity.CENTER
            holder.binding.episodesInfoLl.layoutParams = layoutParams
        }
    }

    private fun makeDescResizable(description: String, holder: ViewHolder) {
        // The reseller's expand colour is used when set, otherwise the fixed fallback hex colour.
        val detailsExpandColor = PreferencesManager.getBasicReseller()?.detailScreenColors?.detailsExpandColor

        val detectedExpandColor = if (!detailsExpandColor.isNullOrEmpty()) {
            PreferencesManager.getBasicReseller()?.detailScreenColors?.detailsExpandColor!!
        } else {
            "#EDA128"
        }

        // Collapses to 3 lines, with "more" and "less" labels taken from the app strings map, and
        // applies the chosen colour.
        holder.binding.episodesItemFullDesc.makeTextViewResizable(
            description,
            3,
            "...${AppController.stringsMap["more"]}",
            "...${AppController.stringsMap["less"]}",
            true,
            detectedExpandColor
        )
    }

    private fun setDate(holder: ViewHolder, currentItem: ContentSimplified) {
        // Only an explicit false shows the date; null hides it just like true.
        if (currentItem.hideTheDate == false) {
            if (currentItem.externalApiCreatedDate != null) {
                val date = DateTimeUtil.formatDate(currentItem.externalApiCreatedDate)

                if (date.isNotEmpty()) {
                    holder.binding.episodesItemDate.visibility = View.VISIBLE
                    holder.binding.episodesItemDate.text = date
                }
            }
        }
    }

    private fun setDuration(holder: ViewHolder, currentItem: ContentSimplified) {
        val duration = currentItem.duration

        // Durations are in seconds. Null or anything under 60 hides the row's date view, and 3600
        // s becomes 3,600,000 ms for convertTimeForMovie.
        if (duration != null && duration >= 60) {
            val date = DateTimeUtil.convertTimeForMovie(duration * 1000L) // seconds to millis

            if (!date.isNullOrEmpty()) {
                holder.binding.episodesItemDate.visibility = View.VISIBLE
                holder.binding.episodesItemDate.text = date.trim()
            }
        } else {
            holder.binding.episodesItemDate.visibility = View.GONE
        }
    }

    private fun setDeleteIcon(holder: ViewHolder, currentItem: ContentSimplified) {
        holder.binding.episodesItemActionIcon.setImageResource(R.drawable.ic_delete)
        holder.binding.episodesItemActionIcon.visibility = View.VISIBLE

        // Uses the same onIconClick callback as the download icon, so the caller tells delete and
        // download apart by screen.
        holder.binding.episodesItemActionIcon.setOnClickListener {
            onIconClick(currentItem)
        }
    }

    private fun setContinueWatchingProgress(
        holder: ViewHolder,
        currentItem: ContentSimplified
    ) {
        //show watched progress only for VOD content in the episodes list
        if (currentItem.type == "vod" && fromScreen == ContentListScreens.VOD_EPISODES
            && currentItem.lastWatchedIndex != null
            && currentItem.lastWatchedIndex!! > 0 && currentItem.duration != null && currentItem.duration != 0) {

            holder.binding.episodesItemProgressBar.visibility = View.VISIBLE
            holder.binding.episodesItemProgressBar.max = currentItem.duration!!
            holder.binding.episodesItemProgressBar.progress = currentItem.lastWatchedIndex!!.toInt()
        } else {
            holder.binding.episodesItemProgressBar.visibility = View.GONE
        }
    }

    /**
     * Show/hide download option
     */
    private fun setupDownload(
        holder: ViewHolder,
        currentItem: ContentSimplified
    ) {
        // The item, the app features and the cached reseller must all allow download, and a null
        // flag counts as not allowed.
        var hasDownloadOption = PreferencesManager.getAvailableFeatures()?.downloadOfflineOption
        val hasDownloadOptionFromReseller = ResellerRepository.getCachedBasicReseller()?.hasDownloadOption

        // content item, app features and reseller all allow offline download and the content is published
        if (currentItem.hasDownloadOption == true && hasDownloadOption == true
            && DateTimeUtil.isContentPublished(currentItem.publishStartDate)
            && hasDownloadOptionFromReseller == true) {

            holder.binding.episodesItemActionIcon.visibility = View.VISIBLE
            holder.binding.episodesItemActionIcon.setImageResource(R.drawable.download_icon)

            holder.binding.episodesItemActionIcon.setOnClickListener {
                onIconClick(currentItem)
            }
        } else {
            holder.binding.episodesItemActionIcon.visibility = View.GONE
        }
    }

    /**
     * Timer for one content that checks if its download is stopped, failed, completed or in progress
     */
    private fun setDownloadTimer(holder: ViewHolder, currentItem: ContentSimplified) {
        // Starts immediately and repeats every 1000 ms on the timer's own thread; each tick hands
        // its work to the UI thread of the Activity.
        val timer = Timer()
        holder.downloadTimer = timer

        timer.schedule(object : TimerTask() {
            override fun run() {
                (context as Activity).runOnUiThread(Runnable {
                    // A rebind or recycle replaces or clears holder.downloadTimer, so a tick still
                    // queued from an old timer does nothing.
                    if (holder.downloadTimer !== timer) return@Runnable
                    val download = MyDownloadHelper.getDownload(currentItem.downloadId!!)
                    // An unknown download or any other state, such as queued, changes nothing and
                    // keeps the polling going.
                    if (download != null) {
                        when (download.state) {
                            Download.STATE_COMPLETED -> {
                                onDownloadComplete(holder, currentItem)
                                // Completed, stopped and failed are final, so polling ends; the
                                // holder still references the cancelled timer until the next bind
                                // or recycle.
                                timer.cancel()
                            }
                            Download.STATE_STOPPED -> {
                                removeDownload(holder, currentItem.downloadId!!)
                                timer.cancel()
                            }
                            Download.STATE_FAILED -> {
                                removeDownload(holder, currentItem.downloadId!!)
                                timer.cancel()
                            }
                            Download.STATE_DOWNLOADING -> {
                                holder.binding.episodesItemActionIcon.visibility = View.GONE

                                holder.binding.episodesItemDownloadProgress.visibility =
                                    View.VISIBLE

                                // The float percentage is rounded, so 42.6 becomes 43, while the
                                // action icon stays hidden.
                                holder.binding.episodesItemDownloadProgress.progress =
                                    download.percentDownloaded.roundToInt()
                            }
                        }
                    }
                })
            }
        }, 0, 1000)
    }

    /**
     * Removes the stopped or failed download through the helper and restores the action icon, so
     * the row can offer the download again.
     */
    private fun removeDownload(holder: ViewHolder, downloadId: String) {
        MyDownloadHelper.removeDownload(downloadId)
        holder.binding.episodesItemDownloadProgress.visibility = View.GONE
        holder.binding.episodesItemActionIcon.visibility = View.VISIBLE
    }

    private fun onDownloadComplete(
        holder: ViewHolder,
        content: ContentSimplified
    ) {
        holder.binding.episodesItemDownloadProgress.visibility = View.GONE

        holder.binding.episodesItemActionIcon.visibility = View.VISIBLE
        holder.binding.episodesItemActionIcon.setImageResource(R.drawable.ic_baseline_check_24)

        // fromLayout is set before the analytics params are built, so the event carries the
        // screen's layout name.
        content.fromLayout = AnalyticsUtil.getLayoutName(fromScreen)
        SegmentEvents.contentEvent(
            "Content Download Completed",
            AnalyticsUtil.getAnalyticsParams(content)
        )

        // postValue can be called from any thread, and observers receive true after the event is
        // sent.
        downloadComplete?.postValue(true)
    }

    /**
     * Replaces the list object and refreshes every row; the image size stays the one computed from
     * the first list.
     */
    fun updateList(featuredContentSimplified: MutableList<ContentSimplified>) {
        featuredContent = featuredContentSimplified
        notifyDataSetChanged()
    }

    /**
     * Removes only the first item with a matching id; with no match, nothing happens.
     */
    fun removeItem(id: String) {
        for(i in 0 until featuredContent.size){
            if(id == featuredContent[i].id){
                featuredContent.removeAt(i)
                notifyItemRemoved(i)
                return
            }
        }
    }

    fun clear(){
        // The size is read before clearing, so the removal notice covers every former row.
        val size = featuredContent.size
        featuredContent.clear()
        notifyItemRangeRemoved(0, size)
    }

    override fun getItemCount(): Int {
        return featuredContent.size
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // Stops polling once the row is recycled; together with the identity check, this stops a
        // recycled view from being updated by the old item's download.
        holder.downloadTimer?.cancel()
        holder.downloadTimer = null
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Cast again on every attach, and it throws if context does not implement
        // MainActivityInterface.
        mainActivityInterface = context as MainActivityInterface
    }
}
