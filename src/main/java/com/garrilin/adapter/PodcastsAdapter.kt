/*
 * Binds Podcast items to rows with title, formatted duration, description, a Glide thumbnail,
 * like, play, share and download buttons, and a delete button when fromDownloads is set. Button
 * taps are sent out through podcastPlayClick or through actionClick with an action string. For
 * items with a downloadId, each holder owns a Timer that polls the download index once a second
 * and updates a progress bar on the UI thread. That timer is cancelled on rebind, on recycle, and
 * when the download fails, completes or stops. The shown list is swapped by updateList and
 * shortened by removeItem.
 */
package com.garrilin.adapter

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.media3.exoplayer.offline.Download
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.PodcastItemBinding
import com.garrilin.models.Podcast
import com.garrilin.utils.DateTimeUtil
import com.garrilin.utils.ImageUtil
import com.garrilin.utils.download.MyPodcastDownloadHelper
import java.util.Timer
import java.util.TimerTask
import kotlin.math.roundToInt

/**
 * context is cast to Activity inside the polling task, so it must be an Activity for items that
 * have a downloadId.
 */
class PodcastsAdapter(val podcastList: List<Podcast>,
                      var context: Context,
                      val glide: RequestManager,
                      val fromDownloads: Boolean,
                      val podcastPlayClick: (podcast: Podcast) -> Unit,
                      val actionClick: (podcast: Podcast, action: String) -> Unit) :
        RecyclerView.Adapter<PodcastsAdapter.ViewHolder>() {

    /**
     * Binding and getItemCount read this field, not podcastList, so after updateList the
     * constructor list is no longer shown.
     */
    private var podcasts: List<Podcast> = podcastList

    inner class ViewHolder(val binding: PodcastItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The layout's initial download drawable is kept so a rebind can put it back after the
         * check icon has replaced it.
         */
        val downloadIcon: Drawable? = binding.podcastItemDownload.drawable
        /**
         * The timer polling for the item this holder currently shows, or null when none.
         */
        var downloadTimer: Timer? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(PodcastItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // Stops a recycled holder from going on polling for the item it used to show.
        holder.downloadTimer?.cancel()
        holder.downloadTimer = null
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentItem = podcasts[position]
        val durationSeconds = DateTimeUtil.millisecondsToSeconds(currentItem.durationMillis)

        holder.binding.podcastItemTitle.text = currentItem.title
        holder.binding.podcastItemDuration.text = DateTimeUtil.parseDuration(durationSeconds)

        holder.binding.podcastItemDesc.text = currentItem.desc

        // With no image the previous image of a recycled view is cleared.
        if (currentItem.image.isNotEmpty()) {
            // A fixed positive layout width is used as is; otherwise a quarter of the screen
            // width, e.g. 1080 px gives 270, and a square image of that size is requested. If
            // ImageUtil returns null, the raw image value is loaded instead.
            val width = if (holder.binding.podcastIv.layoutParams.width > 0) {
                holder.binding.podcastIv.layoutParams.width
            } else {
                (context.resources.displayMetrics.widthPixels) / 4
            }
            val imageUrl = ImageUtil.getImageUrl(currentItem.image, width, width)
            glide.load(imageUrl ?: currentItem.image)
                    .into(holder.binding.podcastIv)
        } else {
            glide.clear(holder.binding.podcastIv)
        }

        setIsLiked(currentItem.isLiked, holder)

        setButtonsClicks(currentItem, holder)

        // Each bind with a downloadId starts a new timer; the holder's previous timer is
        // cancelled first.
        holder.downloadTimer?.cancel()
        holder.downloadTimer = null
        // The progress bar, download button and icon are reset because a recycled holder may still
        // show the last item's progress or check icon.
        holder.binding.podcastItemDownloadProgress.visibility = View.GONE
        holder.binding.podcastItemDownload.visibility = View.VISIBLE
        holder.binding.podcastItemDownload.setImageDrawable(holder.downloadIcon)
        if (!currentItem.downloadId.isNullOrEmpty()) {
            setDownloadTimer(holder, currentItem)
        }

        if(fromDownloads) {
            holder.binding.podcastItemDelete.visibility = View.VISIBLE
        }

    }

    private fun setIsLiked(isLiked: Boolean, holder: ViewHolder) {
        if (isLiked) {
            holder.binding.podcastItemLike.isSelected = true
            holder.binding.podcastItemLike.setImageResource(R.drawable.ic_baseline_favorite_24)
        } else {
            holder.binding.podcastItemLike.isSelected = false
            holder.binding.podcastItemLike.setImageResource(R.drawable.favorite_icon)
        }
    }

    private fun setButtonsClicks(current: Podcast, holder: ViewHolder) {
        holder.binding.podcastItemPlayBtn.setOnClickListener {
            podcastPlayClick(current)
        }

        holder.binding.podcastItemDownload.setOnClickListener {
            actionClick(current, "podcast_action_download")
        }

        holder.binding.podcastItemShare.setOnClickListener {
            actionClick(current, "podcast_action_share")
        }

        holder.binding.podcastItemLike.setOnClickListener {
            // Like state is read from the button's isSelected, which setIsLiked set from isLiked
            // when the row was bound; this listener changes only the button, not the Podcast.
            if (!holder.binding.podcastItemLike.isSelected) {
                actionClick(current, "podcast_action_like")
                holder.binding.podcastItemLike.isSelected = true
                holder.binding.podcastItemLike.setImageResource(R.drawable.ic_baseline_favorite_24)
            } else {
                actionClick(current, "podcast_action_unlike")
                holder.binding.podcastItemLike.isSelected = false
                holder.binding.podcastItemLike.setImageResource(R.drawable.favorite_icon)
            }
        }

        holder.binding.podcastItemDelete.setOnClickListener {
            // Delete is reported only in the downloads list.
            if(fromDownloads) {
               actionClick(current, "podcast_action_delete")
            }
        }
    }

    // Polls the download state every second until it completes, fails or stops
    private fun setDownloadTimer(holder: ViewHolder, currentItem: Podcast) {
        // Each call makes a new Timer, and the holder keeps a reference to it so later binds and
        // recycling can cancel it.
        val timer = Timer()
        holder.downloadTimer = timer
        val timerTask: TimerTask = object : TimerTask() {
            override fun run() {
                val activity = context as Activity
                // Polling stops once the activity is finishing or destroyed, so no more work is
                // posted to it.
                if (activity.isFinishing || activity.isDestroyed) {
                    timer.cancel()
                    return
                }
                activity.runOnUiThread {
                    // A tick posted before the holder was rebound or recycled finds a different
                    // timer, or null, in downloadTimer and is dropped; cancelling a timer does not
                    // remove a runnable that is already posted.
                    if (holder.downloadTimer !== timer) return@runOnUiThread
                    // If the index has no download for this id, nothing changes and polling goes
                    // on; states other than the four below also leave the row unchanged and keep
                    // polling.
                    AppController.podcastDownloadManager.downloadIndex.getDownload(currentItem.downloadId!!)?.let { download ->
                        when (download.state) {
                            Download.STATE_FAILED -> {
                                removeDownload(holder, currentItem.downloadId!!)
                                timer.cancel()
                            }
                            Download.STATE_DOWNLOADING -> {
                                holder.binding.podcastItemDownload.visibility = View.GONE
                                holder.binding.podcastItemDownloadProgress.visibility = View.VISIBLE
                                // percentDownloaded is rounded to a whole percent, e.g. 42.6 shows
                                // as 43.
                                holder.binding.podcastItemDownloadProgress.progress = download.percentDownloaded.roundToInt()
                            }
                            Download.STATE_COMPLETED -> {
                                onDownloadComplete(holder)
                                timer.cancel()
                            }
                            Download.STATE_STOPPED -> {
                                removeDownload(holder, currentItem.downloadId!!)
                                timer.cancel()
                            }
                        }
                    }
                }
            }
        }

        // The first poll runs at once, then one every 1000 ms.
        timer.schedule(timerTask, 0, 1000)

    }

    private fun removeDownload(holder: ViewHolder, id: String) {
        // The helper removes the download, then the row goes back to showing the download button
        // instead of progress.
        MyPodcastDownloadHelper.removeDownload(id)
        holder.binding.podcastItemDownloadProgress.visibility = View.GONE
        holder.binding.podcastItemDownload.visibility = View.VISIBLE
    }

    private fun onDownloadComplete(holder: ViewHolder) {
        holder.binding.podcastItemDownloadProgress.visibility = View.GONE
        holder.binding.podcastItemDownload.visibility = View.VISIBLE
        // The check icon stays until the next bind puts back downloadIcon.
        holder.binding.podcastItemDownload.setImageResource(R.drawable.ic_baseline_check_24)
    }

    override fun getItemCount(): Int {
        return podcasts.size
    }

    fun updateList(podcastsNewList: List<Podcast>) {
        // The new list is stored by reference and the whole list is redrawn.
        this.podcasts = podcastsNewList
        notifyDataSetChanged()
    }

    fun removeItem(id: String) {
        // Only the first item with a matching id is removed, and nothing happens if none matches.
        // The cast needs the current list to be a MutableList at runtime.
        for (i in 0 until podcasts.size) {
            if(id == podcasts[i].id) {
                (podcasts as MutableList<Podcast>).removeAt(i)
                notifyItemRemoved(i)
                return
            }
        }
    }
}
