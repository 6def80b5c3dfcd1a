/*
 * Binds a grid of live channels that wraps into rows. Each channel tile is half the screen width
 * wide. bind builds a new adapter and flexbox layout. updateChannels refreshes the existing
 * adapter through a payload for partial redraws. The last row of the outer list gets bottom
 * padding when the bottom navigation is shown.
 */
package com.garrilin.ui.views

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.garrilin.adapter.app_layout.LiveChannelsItemsAdapter
import com.garrilin.adapter.app_layout.ScrollLayoutAdapter
import com.garrilin.databinding.ItemsLiveChannelsLayoutBinding
import com.garrilin.interfaces.LiveChannelInteractor
import com.garrilin.models.LiveChannel

class LiveChannelsViewHolder(
    val binding: ItemsLiveChannelsLayoutBinding,
    val interactor: LiveChannelInteractor
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Rebuilds the adapter on every call. Selection-only changes should go through updateChannels
     * instead.
     */
    fun bind(
        liveChannels: List<LiveChannel>,
        context: Context,
        glide: RequestManager,
        backgroundColor: String?,
        bottomNavPadding: Int,
        showBottomNav: Boolean,
        position: Int,
        size: Int
    ) {
        setupAdapter(liveChannels, context, glide, backgroundColor)
        setPaddingForBottomNav(bottomNavPadding, showBottomNav, position, size)
    }

    fun updateChannels(
        liveChannels: List<LiveChannel>,
        payload: ScrollLayoutAdapter.Payloads?
    ) {
        // A null payload, or any payload other than UPDATE_CHANNEL_SELECTION, leaves the list
        // untouched.
        if (payload != null) {
            when (payload) {
                ScrollLayoutAdapter.Payloads.UPDATE_CHANNEL_SELECTION -> {
                    // The safe cast makes this a no-op if bind has not attached a
                    // LiveChannelsItemsAdapter yet.
                    val adapter = (binding.liveChannelsRv.adapter as? LiveChannelsItemsAdapter)
                    adapter?.run {
                        updateData(liveChannels)
                        // Every item is notified with the payload, so the adapter can redraw
                        // selection state without a full rebind.
                        notifyItemRangeChanged(0, itemCount, payload)
                    }
                }
                else -> {}
            }
        }
    }

    private fun setupAdapter(
        liveChannels: List<LiveChannel>,
        context: Context,
        glide: RequestManager,
        backgroundColor: String?
    ) {
        // The holder's context must be an Activity, or the cast throws ClassCastException.
        val displayMetrics = DisplayMetrics()
        (binding.liveChannelsRv.context as Activity).windowManager.defaultDisplay.getMetrics(
            displayMetrics
        )
        // The last argument is half the screen width in pixels. For example, 1080 wide gives 540
        // per tile, so two tiles fit in a row.
        val adapter = LiveChannelsItemsAdapter(
            liveChannels,
            glide,
            context,
            backgroundColor,
            interactor,
            displayMetrics.widthPixels / 2
        )
        // Items flow left to right and wrap to new lines. Spare space goes between items, and each
        // item aligns to the top of its line.
        val layoutManager = FlexboxLayoutManager(context).apply {
            flexDirection = FlexDirection.ROW
            flexWrap = FlexWrap.WRAP
            justifyContent = JustifyContent.SPACE_BETWEEN
            alignItems = AlignItems.FLEX_START
        }
        binding.liveChannelsRv.layoutManager = layoutManager
        binding.liveChannelsRv.adapter = adapter
    }

    private fun setPaddingForBottomNav(
        bottomNavPadding: Int,
        showBottomNav: Boolean,
        position: Int,
        size: Int
    ) {
        // Unlike the category rows, the padding is reset to zero otherwise. With size 3, only
        // position 2 gets bottomNavPadding, and only while the navigation is shown.
        if (showBottomNav && position == size - 1) {
            binding.liveChannelsRv.setPadding(0, 0, 0, bottomNavPadding)
        } else {
            binding.liveChannelsRv.setPadding(0, 0, 0, 0)
        }
    }
}
