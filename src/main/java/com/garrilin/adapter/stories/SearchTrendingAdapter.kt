/*
 * Backs a search RecyclerView that shows either recent-search suggestions or story results, never
 * both. One mode value, changed through setViewType, decides the item count, the view type of
 * every row and which list the mutating methods touch. Calls made for the mode not currently shown
 * are ignored. Suggestion rows report taps as SEARCH or DELETE actions with the row text. Result
 * rows load images through the shared Glide RequestManager and report taps with the story and its
 * position.
 */
package com.garrilin.adapter.stories

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.garrilin.databinding.ItemStoryLayoutBinding
import com.garrilin.databinding.SearchSuggestionsLayoutBinding
import com.garrilin.enums.RecentSearchesClickActions
import com.garrilin.models.stories.StoryResponse
import com.garrilin.utils.ImageUtil
import com.garrilin.utils.Logger

class SearchTrendingAdapter(suggestionsList: MutableList<String>?,
                            resultsList: MutableList<StoryResponse>?,
                            val glide: RequestManager,
                            private val suggestionOnClick: ((keyword: String, action: RecentSearchesClickActions) -> Unit)?,
                            private val resultOnClick: ((story: StoryResponse, index: Int) -> Unit)?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 0 shows suggestions, 1 shows search results
    private var layoutViewType = 0

    private val TAG = "SearchTrendingAdapter"

    /**
     * Either list may be null, and getItemCount then reports zero for that mode. Both are the
     * caller's list objects, so addNewStories and clear change those lists as well.
     */
    private var suggestions = suggestionsList
    private var results = resultsList

    fun getCurrentViewType(): Int {
        return layoutViewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The viewType is always layoutViewType, since getItemViewType returns it for every row.
        // For any other mode getItemCount is 0, so only 0 and 1 reach here.
        when (viewType) {
            0 -> {
                val binding = SearchSuggestionsLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ViewHolderSuggestions(binding)
            }
            1 -> {
                val binding = ItemStoryLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ViewHolderResults(binding)
            }
            else -> {
                throw IllegalArgumentException("Invalid view type: $viewType")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolderSuggestions) {
            // Both icons are re-shown on every bind, so a recycled row never carries a hidden
            // state over.
            holder.binding.suggestionDelete.visibility = View.VISIBLE
            holder.binding.suggestionsClock.visibility = View.VISIBLE

            val suggestion = suggestions?.get(position)
            // An empty or null entry leaves the row's text and listeners as they were from its
            // previous bind.
            if (suggestion != null && suggestion.isNotEmpty()) {
                holder.binding.suggestionTv.text = suggestion

                holder.binding.suggestionTv.setOnClickListener {
                    if (suggestionOnClick != null) {
                        // The keyword is read from the TextView at tap time, so it is whatever
                        // text the row shows when tapped.
                        suggestionOnClick.invoke(holder.binding.suggestionTv.text.toString(), RecentSearchesClickActions.SEARCH)
                    }
                }
                holder.binding.suggestionDelete.setOnClickListener {
                    if (suggestionOnClick != null) {
                        suggestionOnClick.invoke(holder.binding.suggestionTv.text.toString(), RecentSearchesClickActions.DELETE)
                    }
                }
            }
        } else if (holder is ViewHolderResults) {
            val result = results?.get(position)
            if (result != null) {
                setImage(holder, result)
                setDuration(holder, result)
                setDescription(holder, result)
                setProfileName(holder, result)
                setProfileImage(holder, result)

                holder.binding.storyRoot.setOnClickListener {
                    // A story with no streams ignores the tap. The position passed on is the one
                    // captured at bind time.
                    if (result.streams.isNotEmpty() && resultOnClick != null) {
                        resultOnClick.invoke(result, position)
                    }
                }
            }
        }
    }

    private fun setImage(holder: ViewHolderResults, story: StoryResponse) {
        if (story.thumbnail?.url != null && story.thumbnail.url.isNotEmpty()) {
            // The thumbnail is requested at half the screen width with a 9:16 ratio. On a
            // 1080-pixel-wide screen that is 540 by 960 (540 * 16 / 9 in integer math). If
            // ImageUtil returns null, the raw thumbnail URL is loaded instead.
            val width = holder.binding.storyIv.context.resources.displayMetrics.widthPixels / 2
            val height = width * 16 / 9
            val imageUrl = ImageUtil.getImageUrl(story.thumbnail.url, width, height)
            glide.load(imageUrl ?: story.thumbnail.url).into(holder.binding.storyIv)
        } else {
            // Clearing cancels any pending load and empties the view, so a recycled row does not
            // keep the previous story's image.
            glide.clear(holder.binding.storyIv)
        }
    }

    private fun setDescription(holder: ViewHolderResults, story: StoryResponse) {
        if (story.desc.isNotEmpty()) {
            holder.binding.storyDescription.text = story.desc.trim()
            holder.binding.storyDescription.visibility = View.VISIBLE
        } else {
            // Visibility is set to GONE here and restored to VISIBLE above, so a recycled holder
            // shows the description again after binding a story that has one.
            holder.binding.storyDescription.visibility = View.GONE
        }
    }

    private fun setProfileImage(holder: ViewHolderResults, story: StoryResponse) {
        if (!story.profileImage.isNullOrEmpty()) {
            glide.load(story.profileImage).into(holder.binding.storyUserImage as ImageView)
        } else {
            glide.clear(holder.binding.storyUserImage)
        }
    }

    private fun setProfileName(holder: ViewHolderResults, story: StoryResponse) {
        if (!story.profileName.isNullOrEmpty()) {
            holder.binding.storyUserName.text = story.profileName
        } else {
            // The name is blanked explicitly so a recycled row does not show the previous story's
            // name.
            holder.binding.storyUserName.text = ""
        }
    }

    private fun setDuration(holder: ViewHolderResults, story: StoryResponse) {
        // The duration gets an s suffix, so a duration of 30 shows as 30s.
        holder.binding.storyDuration.text = "${story.duration}s"
    }

    fun addNewStories(items: List<StoryResponse>) {
        // Nothing happens while suggestions are shown or when results is null. Inserting at the
        // old size appends the items. For example, 10 existing rows plus 5 new ones notifies
        // positions 10 to 14.
        if (getCurrentViewType() == 1) {
            results?.let {
                val startPosition = it.size
                it.addAll(startPosition, items)
                notifyItemRangeInserted(startPosition, items.size)
            }
        }
    }

    fun repopulateAdapter(list: MutableList<StoryResponse>) {
        if (getCurrentViewType() == 1) {
            Logger.log(TAG, "repopulateAdapter in adapter")
            // A null results list adopts the given list itself. Otherwise the existing list is
            // refilled in place.
            if (results == null) {
                results = list
            } else {
                results?.clear()
                results?.addAll(list)
            }
            notifyDataSetChanged()
        } else {
            Logger.log(TAG, "repopulateAdapter in adapter else")
        }
    }

    fun updateSuggestionsList(list: MutableList<String>) {
        if (getCurrentViewType() == 0) {
            // The given list is adopted as is rather than copied.
            suggestions = list
            notifyDataSetChanged()
        }
    }

    fun clear() {
        // Handle clearing results if the results view type is shown
        if (getCurrentViewType() == 1) {
            results?.let {
                val size = it.size
                it.clear()
                // The size is read before clearing, so the removal range covers every former row.
                notifyItemRangeRemoved(0, size)
            }
        }

        // Handle clearing suggestions if the suggestions view type is shown
        if (getCurrentViewType() == 0) {
            suggestions?.let {
                val size = it.size
                it.clear()
                notifyItemRangeRemoved(0, size)
            }
        }
    }

    /**
     * The value is not checked. Only 0 and 1 produce rows; any other value makes getItemCount
     * return 0.
     */
    fun setViewType(viewType: Int) {
        this.layoutViewType = viewType
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (layoutViewType == 0 && suggestions != null) {
            suggestions!!.size
        } else if (layoutViewType == 1 && results != null) {
            results!!.size
        } else {
            0
        }
    }

    /**
     * Every row shares the current mode's type, so a mode change needs the full redraw that
     * setViewType performs.
     */
    override fun getItemViewType(position: Int): Int {
        return layoutViewType
    }

    inner class ViewHolderSuggestions(val binding: SearchSuggestionsLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    inner class ViewHolderResults(val binding: ItemStoryLayoutBinding) : RecyclerView.ViewHolder(binding.root)
}
