/*
 * Shows story episodes in a grid of 9:16 thumbnails, each with optional profile info, description,
 * lock overlay, duration and watch progress. Tapping a row passes its StoryResponse to
 * onEpisodeClick. submitList replaces the whole list and redraws every row. Each bind first sizes
 * the thumbnail from the row's width, waiting for layout if the width is still 0. It then loads
 * the images with Glide and sets or hides each optional part, so a recycled row does not show the
 * previous episode's state.
 */
package com.garrilin.adapter.stories

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.garrilin.databinding.ItemEpisodeBinding
import com.garrilin.models.stories.StoryResponse
import com.garrilin.utils.ImageUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager

class EpisodesAdapter(
    private val onEpisodeClick: (StoryResponse) -> Unit
) : RecyclerView.Adapter<EpisodesAdapter.ViewHolder>() {

    private var episodes: List<StoryResponse> = emptyList()

    inner class ViewHolder(val binding: ItemEpisodeBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemEpisodeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val episode = episodes[position]


        // A row that has already been laid out has a real width, so its height is set at once.
        if(holder.binding.episodeItemView.width > 0) {
            setImageHeight(holder)
        } else {
            // The item width is only known after the first layout pass
            holder.binding.episodeItemView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

                override fun onGlobalLayout() {
                    // The listener removes itself before doing its work, so it runs only once per
                    // bind.
                    holder.binding.episodeItemView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    setImageHeight(holder)
                }

            })
        }


        // Requests a 9:16 image half the screen wide, for example 540 by 960 on a 1080-pixel
        // screen. If ImageUtil returns null, the original URL is used.
        episode.thumbnail?.url?.let { imageUrl ->
            val imageWidth = holder.binding.episodeItemView.context.resources.displayMetrics.widthPixels / 2
            val imageHeight = (imageWidth * 16f / 9f).toInt()
            val optimizedImage = ImageUtil.getImageUrl(imageUrl, imageWidth, imageHeight)
            Glide.with(holder.binding.episodeItemView.context)
                .load(optimizedImage ?: imageUrl)
                .centerCrop()
                .into(holder.binding.episodeThumbnail)
        } ?: run {
            // With no thumbnail, any pending Glide request is cancelled and the image is emptied,
            // so a recycled row does not show or later receive the old image.
            Glide.with(holder.binding.episodeItemView.context).clear(holder.binding.episodeThumbnail)
            holder.binding.episodeThumbnail.setImageDrawable(null)
        }

        val profileName = episode.profileName
        val profileImage = episode.profileImage

        // Profile info shows only when both name and image are present. Otherwise the whole
        // container is hidden.
        if (!profileName.isNullOrEmpty() && !profileImage.isNullOrEmpty()) {
            Glide.with(holder.binding.episodeItemView.context)
                .load(profileImage)
                .circleCrop()
                .into(holder.binding.episodeProfileImage)

            holder.binding.episodeProfileName.text = profileName
            holder.binding.episodeUserInfoContainer.visibility = View.VISIBLE
        } else {
            holder.binding.episodeUserInfoContainer.visibility = View.GONE
        }

        if (episode.desc.isNotEmpty()) {
            holder.binding.episodeDescription.text = episode.desc
            holder.binding.episodeDescription.visibility = View.VISIBLE
        } else {
            holder.binding.episodeDescription.visibility = View.GONE
        }

        val isLocked = isEpisodeLocked(episode)
        if (isLocked) {
            holder.binding.episodeLockOverlay.visibility = View.VISIBLE
            holder.binding.episodeLockIcon.visibility = View.VISIBLE
        } else {
            holder.binding.episodeLockOverlay.visibility = View.GONE
            holder.binding.episodeLockIcon.visibility = View.GONE
        }

        // For example, a duration of 125 shows as "2:05".
        holder.binding.episodeDuration.text = formatDuration(episode.duration)

        // Progress shows only for a positive last-watch index, measured against the episode
        // duration. A null or 0 index hides the bar.
        episode.episodeLastWatchIndex?.let { index ->
            if(index > 0) {
                holder.binding.episodeItemProgressBar.visibility = View.VISIBLE

                holder.binding.episodeItemProgressBar.max = episode.duration
                holder.binding.episodeItemProgressBar.progress = index
            } else {
                holder.binding.episodeItemProgressBar.visibility = View.GONE
            }
        } ?: run {
            holder.binding.episodeItemProgressBar.visibility = View.GONE
        }


        holder.binding.episodeItemView.setOnClickListener {
            onEpisodeClick(episode)
        }
    }


    private fun formatDuration(seconds: Int): String {
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        return String.format("%d:%02d", minutes, remainingSeconds)
    }

    /**
     * An episode with no Android product id is always unlocked. With one, it stays locked unless
     * its id is in purchasedReels. A null feature set or list also leaves it locked.
     */
    private fun isEpisodeLocked(episode: StoryResponse): Boolean {
        val androidProductId = episode.androidProductId
        return if (androidProductId.isNullOrEmpty()) {
            false
        } else {
            val purchasedReels = PreferencesManager.getAvailableFeatures()?.purchasedReels
            val result = purchasedReels?.contains(episode.id) != true
            if (result)
                true
            else false
        }
    }

    override fun getItemCount(): Int {
        return episodes.size
    }

    fun submitList(newEpisodes: List<StoryResponse>) {
        episodes = newEpisodes
        notifyDataSetChanged()
    }

    /**
     * Sets the thumbnail height to 16/9 of the row width, for example 540 wide gives 960 high.
     * Assigning layoutParams again triggers a new layout.
     */
    fun setImageHeight(holder: ViewHolder) {
        val itemWidth = holder.binding.episodeItemView.width
        val desiredHeight = (itemWidth * 16f / 9f).toInt()

        val layoutParams = holder.binding.episodeThumbnail.layoutParams
        layoutParams.height = desiredHeight
        holder.binding.episodeThumbnail.layoutParams = layoutParams

        Logger.log("EpisodesAdapter", "Set height: $desiredHeight for width: $itemWidth")
    }

}
