package com.garrilin.adapter.stories

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.garrilin.application.AppController
import com.garrilin.databinding.ItemStoryLayoutBinding
import com.garrilin.enums.StoryStatus
import com.garrilin.models.stories.StoryResponse
import com.garrilin.utils.ImageUtil
import com.garrilin.utils.Logger

/**
 * Shows stories, each with a thumbnail, duration, description, author name and picture, and a
 * marker for unlisted or pending stories. onBindViewHolder fills the row through one helper per
 * field. Each helper sets, hides or clears its view, so a recycled holder shows nothing of an
 * earlier story. A tap is passed to storyOnClick with the row position only for a published story
 * that has streams. The adapter edits the list it was given in place through addNewStories,
 * repopulateAdapter and clear, and each of these is followed by its matching notification.
 */
@SuppressLint("NotifyDataSetChanged")
class StoriesResultsAdapter(
    val content: List<StoryResponse>,
    val glide: RequestManager,
    var storyOnClick: (StoryResponse, Int) -> Unit
) : RecyclerView.Adapter<StoriesResultsAdapter.ViewHolder>() {

    // Works directly on the list that was passed in, not on a copy
    val stories: MutableList<StoryResponse> = content as MutableList<StoryResponse>
    /**
     * A read-only view of stories itself, so its size is always the size of stories.
     */
    val addedStories: List<StoryResponse>
        get() = stories

    /**
     * Built on first use and shared by every thumbnail load. It caches on disk, loads at high
     * priority, decodes to RGB_565 (two bytes per pixel instead of four) and shows dark grey while
     * loading or on error.
     */
    private val glideRequestOptions by lazy {
        RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.HIGH)
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(android.R.color.darker_gray)
            .error(android.R.color.darker_gray)
    }

    inner class ViewHolder(val binding: ItemStoryLayoutBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemStoryLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val story = stories[position]

        Logger.log("StoriesResultsAdapter", "story is ${story.id}")

        setImage(holder, story)
        setDuration(holder, story)
        setDescription(holder, story)
        setProfileName(holder, story)
        setProfileImage(holder, story)
        setStatus(holder, story)

        holder.binding.storyRoot.setOnClickListener {
            // A status other than PUBLISHED, or an empty streams list, makes the tap do nothing.
            if(story.streams.isNotEmpty() && story.status == StoryStatus.PUBLISHED) {
                storyOnClick.invoke(story, position)
            }
        }
    }

    private fun setImage(holder: ViewHolder, story: StoryResponse) {
        if (story.thumbnail != null && story.thumbnail.url.isNotEmpty()) {
            val url = "${story.thumbnail.url}?format=jpg"
            // Half the screen width is used, and the other side is that times 16/9 in integer
            // maths: on a 1080 px screen, 540 and 960.
            val smallSide =
                (holder.binding.storyIv.context.resources.displayMetrics.widthPixels / 2)
            val width = smallSide * 16 / 9
            glide
                .load(ImageUtil.getImageUrl(url, smallSide, width) ?: url)
                .apply(glideRequestOptions)
                .into(holder.binding.storyIv)
        } else {
            // Removes the drawable left from an earlier story.
            holder.binding.storyIv.setImageDrawable(null)
        }
    }

    private fun setDescription(holder: ViewHolder, story: StoryResponse) {
        if (story.desc.isNotEmpty()) {
            holder.binding.storyDescription.text = story.desc.trim()
            holder.binding.storyDescription.visibility = View.VISIBLE
        } else {
            // Hidden when there is no description; shown again when a later story has one.
            holder.binding.storyDescription.visibility = View.GONE
        }
    }

    private fun setProfileImage(holder: ViewHolder, story: StoryResponse) {
        // With no profile image or name the views are cleared, so a recycled holder shows nothing
        // from an earlier story.
        if (!story.profileImage.isNullOrEmpty()) {
            glide.load(story.profileImage).into(holder.binding.storyUserImage)
        } else {
            // Cancels any pending load for this view before the drawable is removed.
            glide.clear(holder.binding.storyUserImage)
            holder.binding.storyUserImage.setImageDrawable(null)
        }
    }

    private fun setProfileName(holder: ViewHolder, story: StoryResponse) {
        if (!story.profileName.isNullOrEmpty()) {
            holder.binding.storyUserName.text = story.profileName
        } else {
            holder.binding.storyUserName.text = ""
        }
    }

    private fun setDuration(holder: ViewHolder, story: StoryResponse) {
        // The duration is shown as its number followed by s, e.g. 15 becomes 15s.
        holder.binding.storyDuration.text = "${story.duration}s"
    }

    private fun setStatus(holder: ViewHolder, story: StoryResponse) {
        // Each branch sets the visibility of both markers, so at most one shows and neither
        // carries over from a recycled row.
        when (story.status) {
            StoryStatus.UNLISTED -> {
                holder.binding.storyPending.visibility = View.GONE
                holder.binding.unlistedStoryWrapper.visibility = View.VISIBLE
                // The label comes from AppController.stringsMap.
                holder.binding.unlistedTv.text = AppController.stringsMap["unlisted"]
            }
            StoryStatus.PENDING_REVIEW, StoryStatus.PENDING -> {
                holder.binding.unlistedStoryWrapper.visibility = View.GONE
                holder.binding.storyPending.visibility = View.VISIBLE
                holder.binding.storyPending.text = "\uD83D\uDFE1 ${AppController.stringsMap["pending"]}"
            }
            else -> {
                holder.binding.storyPending.visibility = View.GONE
                holder.binding.unlistedStoryWrapper.visibility = View.GONE
            }
        }
    }

    fun addNewStories(items: List<StoryResponse>){
        // The current size is the index of the first new story, e.g. 20 stories plus 5 new ones
        // gives rows 20 to 24.
        val lastIndex = addedStories.size
        stories.addAll(lastIndex, items)
        notifyItemRangeInserted(lastIndex, items.size)
    }

    fun repopulateAdapter(list: List<StoryResponse>) {
        // Passing this adapter's own stories list here leaves it empty, because clear runs before
        // addAll.
        stories.clear()
        stories.addAll(list)
        notifyDataSetChanged()
    }

    fun clear() {
        // The count is read before clearing, because notifyItemRangeRemoved needs the number of
        // removed rows.
        val size = stories.size
        stories.clear()
        notifyItemRangeRemoved(0, size)
    }

    override fun getItemCount(): Int = stories.size
}
