/*
 * Keeps a growing list of video thumbnails with one selected entry, marked by an indicator, and
 * reports selections through onVideoSelected. Videos arrive only through addVideo, which appends
 * and moves the selection back to the first item. A tap on a row or a call to findAndSelectVideo
 * changes selectedPosition and fires the callback, and rebinding then shows the indicator only at
 * that position.
 */
package com.garrilin.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garrilin.databinding.ItemVideoThumbnailBinding
import com.garrilin.models.VideoItem
import com.garrilin.utils.DateTimeUtil

class VideoThumbnailAdapter(
    private val onVideoSelected: (VideoItem) -> Unit
) : RecyclerView.Adapter<VideoThumbnailAdapter.ViewHolder>() {

    private val videos = mutableListOf<VideoItem>()
    private var selectedPosition = 0 // First video is selected

    inner class ViewHolder(val binding: ItemVideoThumbnailBinding) : RecyclerView.ViewHolder(binding.root)

    fun addVideo(video: VideoItem) {
        videos.add(video)
        /**
         * Remembers the old selection so both it and the first row redraw. For example, with the
         * selection at 3, adding a fifth video inserts index 4 and refreshes rows 3 and 0.
         */
        val previousPosition = selectedPosition
        selectedPosition = 0
        notifyItemInserted(videos.lastIndex)
        notifyItemChanged(previousPosition)
        notifyItemChanged(selectedPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemVideoThumbnailBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val video = videos[position]

        // Display thumbnail and duration
        holder.binding.apply {
            itemVideoThumbnailImage.setImageBitmap(video.thumbnail)
            // Duration text appears only when durationMs is non-null, formatted by
            // DateTimeUtil.parseTimehhmmss. Otherwise the label is hidden.
            video.durationMs?.let {
                itemVideoDurationText.visibility = View.VISIBLE
                itemVideoDurationText.text = DateTimeUtil.parseTimehhmmss(it)
            } ?: run { itemVideoDurationText.visibility = View.GONE }

            // Show selection indicator
            itemVideoSelectedIndicator.visibility = if (position == selectedPosition) View.VISIBLE else View.GONE
        }

        // Set click listener
        holder.itemView.setOnClickListener {
            // Position is read at click time, because the position captured at bind may be stale
            // after inserts. NO_POSITION means the row has no valid adapter position, and the tap
            // is ignored.
            val bindingAdapterPosition = holder.bindingAdapterPosition
            if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                selectedPosition = bindingAdapterPosition
                // Redraws every row so the old indicator clears wherever it was.
                notifyItemRangeChanged(0, itemCount)
                onVideoSelected(videos[bindingAdapterPosition])
            }
        }
    }

    fun findAndSelectVideo(video: VideoItem){
        // Matches by uri, not by object identity. An unknown video, or one already selected,
        // changes nothing and does not fire the callback.
        val videoPosition = videos.indexOfFirst { it.uri == video.uri }
        if (videoPosition != -1 && videoPosition != selectedPosition) {
            val previousPosition = selectedPosition
            selectedPosition = videoPosition
            notifyItemChanged(previousPosition)
            notifyItemChanged(selectedPosition)
            onVideoSelected(videos[selectedPosition])
        }
    }

    override fun getItemCount() = videos.size
}
