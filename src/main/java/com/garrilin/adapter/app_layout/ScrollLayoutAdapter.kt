/*
 * Feeds a RecyclerView from a list of CategorySimplified items, picking each row's holder from the
 * item's own viewType: a category row, a live player or a live channel list. Full binds pass the
 * item and the adapter's shared settings (Glide, padding, colours, interactors) to the matching
 * holder. Partial refreshes go through the payload overload, which only updates channel selection
 * on live-channel rows. updateContent swaps the whole list and redraws every row.
 */
package com.garrilin.adapter.app_layout

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestManager
import com.garrilin.databinding.ItemLivePlayerBinding
import com.garrilin.databinding.ItemsHomeScrollLayoutBinding
import com.garrilin.databinding.ItemsLiveChannelsLayoutBinding
import com.garrilin.interfaces.LiveChannelInteractor
import com.garrilin.models.category.CategorySimplified
import com.garrilin.ui.views.CategoryViewHolder
import com.garrilin.ui.views.LiveChannelsViewHolder
import com.garrilin.ui.views.LivePlayerViewHolder

@SuppressLint("NotifyDataSetChanged")
class ScrollLayoutAdapter(private var context: Context, private var categories: MutableList<CategorySimplified>, private val glide: RequestManager,
                          private val showBottomNav: Boolean, private val bottomNavPadding: Int, private val backgroundColor: String?,
                          private val liveChannelInteractor: LiveChannelInteractor,private val livePlayerInteractor: LivePlayerViewHolder.Interactor, private val categoryViewAllInteractor: CategoryViewHolder.Interactor?,
                          private val openAsSeries: Boolean, private val layoutName: String, private val categoryTitleColor: String?, private val categoryTitleBackgroundColor: String?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These codes must equal the values stored in CategorySimplified.viewType, because
     * getItemViewType returns that field unchanged.
     */
    companion object {
        const val TYPE_HOME_ROW = 1
        const val TYPE_LIVE_PLAYER = 2
        const val TYPE_LIVE_CHANNELS = 3
    }

    /**
     * Markers that the payload overload of onBindViewHolder recognises; UPDATE_CHANNEL_SELECTION
     * leads to LiveChannelsViewHolder.updateChannels instead of a full bind.
     */
    enum class Payloads {
        UPDATE_CHANNEL_SELECTION
    }

    /**
     * Any code other than 1, 2 or 3 throws, including the 0 that getItemViewType returns for a
     * null viewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HOME_ROW -> {
                val binding = ItemsHomeScrollLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                CategoryViewHolder(binding)
            }
            TYPE_LIVE_PLAYER -> {
                val binding = ItemLivePlayerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                LivePlayerViewHolder(binding, livePlayerInteractor)
            }
            TYPE_LIVE_CHANNELS -> {
                val binding = ItemsLiveChannelsLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                LiveChannelsViewHolder(binding, liveChannelInteractor)
            }
            else -> throw IllegalArgumentException("Invalid view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch binds only when the item has the data its holder needs; otherwise bind is
        // not called and the holder is left as it was.
        val item = categories[position]
        when (holder) {
            is CategoryViewHolder -> {
                if (!item.content.isNullOrEmpty())
                holder.bind(item, context, glide, position, bottomNavPadding, categories.size, showBottomNav, openAsSeries, layoutName,
                  categoryTitleColor, categoryTitleBackgroundColor, categoryViewAllInteractor)
            }
            is LivePlayerViewHolder -> {
                if (item.livePlayer != null) holder.bind(item.livePlayer!!)
            }
            is LiveChannelsViewHolder -> {
                if (!item.liveChannels.isNullOrEmpty()) holder.bind(item.liveChannels!!, context, glide, backgroundColor,
                        bottomNavPadding, showBottomNav, position, categories.size)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the first payload is checked. An empty list, or a first payload that is not a
        // Payloads value, falls back to super, which runs the full two-argument bind.
        if (payloads.isNotEmpty() && payloads[0] is Payloads) {
            onBindViewHolderWithPayloads(holder, position, payloads)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    private fun onBindViewHolderWithPayloads(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only live-channel rows have a partial update; every other type gets a full bind through
        // super. The !! assumes liveChannels is non-null for those rows and throws otherwise.
        when(getItemViewType(position)) {
            TYPE_LIVE_CHANNELS -> {
                (holder as LiveChannelsViewHolder).updateChannels(
                    categories[position].liveChannels!!, payloads[0] as Payloads)
            }
            else -> super.onBindViewHolder(holder, position, payloads)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateContent(newList: MutableList<CategorySimplified>) {
        // The list reference is stored as given, not copied, so later changes the caller makes to
        // newList reach the adapter without a notify call.
        categories = newList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return categories.size
    }

    override fun getItemViewType(position: Int): Int {
        // A null viewType maps to 0, which matches no type constant, so onCreateViewHolder throws
        // for that row.
        return categories[position].viewType ?: 0
    }
}
