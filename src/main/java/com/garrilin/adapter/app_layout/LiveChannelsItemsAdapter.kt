/*
 * Binds live channels to tiles that show the current programme's image and its description or
 * title, with an accent stroke on the selected channel. A full bind sets the image, text, click
 * handler, flex width and stroke. A bind whose first payload is a ScrollLayoutAdapter.Payloads
 * only changes the stroke, so a selection change does not reload images. Taps are passed on to the
 * LiveChannelInteractor. updateData swaps the list without notifying RecyclerView, so the caller
 * has to send the matching notify call.
 */
package com.garrilin.adapter.app_layout

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.google.android.flexbox.FlexboxLayoutManager
import com.garrilin.R
import com.garrilin.databinding.ItemLiveChannelBinding
import com.garrilin.interfaces.LiveChannelInteractor
import com.garrilin.models.LiveChannel
import com.garrilin.utils.ImageUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.applyFade

class LiveChannelsItemsAdapter(
    var channelsList: List<LiveChannel>,
    val glide: RequestManager,
    val context: Context,
    val backgroundColor: String?,
    val interactor: LiveChannelInteractor,
    val imgWidht: Int
) :
    RecyclerView.Adapter<LiveChannelsItemsAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemLiveChannelBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            ItemLiveChannelBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentItem = channelsList[position]
        setImage(currentItem, holder)
        setTitle(currentItem, holder)
        setItemClick(currentItem, holder)
        setItemWidth(holder)
        setSelected(currentItem, holder)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Only the first payload is checked. When it matches, the stroke is the only thing
        // updated; any other payload, or none, goes to super, which runs the full bind.
        if (payloads.isNotEmpty() && payloads.get(0) is ScrollLayoutAdapter.Payloads) {
            val currentItem = channelsList[position]
            setSelected(currentItem, holder)
            return
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    private fun setImage(currentItem: LiveChannel, holder: ViewHolder) {
        val image = currentItem.currentTvProgram?.findTranslatedImage()
        Logger.log("LiveChannelsItemsAdapter", "currentItem.image " + image)
        // A channel with no current programme, or a programme without an image, shows the launcher
        // icon instead.
        if (image.isNullOrEmpty()) {
            glide
                .load(R.mipmap.ic_launcher)
                .fitCenter()
                .applyFade()
                .into(holder.binding.itemLiveChannelImg)
            holder.binding.itemLiveChannelImg.visibility = View.VISIBLE
        } else {
            // 16:9 thumbnail
            val imgHeight = (imgWidht * 9) / 16
            val url = ImageUtil.getImageUrl(image, imgWidht, imgHeight)

            // If ImageUtil returns no sized URL, the raw image URL is loaded as is.
            glide.load(url ?: image)
                .placeholder(R.drawable.app_placeholder)
                .into(holder.binding.itemLiveChannelImg)
            holder.binding.itemLiveChannelImg.visibility = View.VISIBLE
        }
    }

    private fun setTitle(currentItem: LiveChannel, holder: ViewHolder) {
        val desc = currentItem.currentTvProgram?.findTranslatedDescription()
        if (!desc.isNullOrEmpty()) {
            holder.binding.itemLiveChannelTv.text = desc
            holder.binding.itemLiveChannelTv.visibility = View.VISIBLE
        } else {
            // Without a description the programme title is shown.
            val title = currentItem.currentTvProgram?.findTranslatedTitle()
            if (title.isNullOrEmpty()) {
                // INVISIBLE rather than GONE keeps the text's space, so tiles without text keep
                // the same height as the others.
                holder.binding.itemLiveChannelTv.visibility = View.INVISIBLE
            } else {
                holder.binding.itemLiveChannelTv.text = title
                holder.binding.itemLiveChannelTv.visibility = View.VISIBLE
            }
        }
    }

    private fun setItemClick(currentItem: LiveChannel, holder: ViewHolder) {
        holder.binding.itemLiveChannelImg.setOnClickListener {
            interactor.onLiveChannelClicked(currentItem)
        }
    }

    private fun setItemWidth(holder: ViewHolder) {
        val layoutParams: ViewGroup.LayoutParams =
            holder.binding.itemLiveChannelContainer.layoutParams
        // A basis of 0.49 makes each tile take just under half the row, so two fit side by side.
        // This only applies under a FlexboxLayoutManager; with any other layout manager the width
        // is left alone.
        if (layoutParams is FlexboxLayoutManager.LayoutParams) {
            layoutParams.flexBasisPercent = 0.49f
        }
    }

    private fun setSelected(currentItem: LiveChannel, holder: ViewHolder) {
        // isSelected is nullable, and null leaves the stroke as it was from the previous bind.
        if (currentItem.isSelected == true) {
            holder.binding.itemLiveChannelImg.setStrokeColorResource(R.color.accent_color)
        } else if (currentItem.isSelected == false) {
            holder.binding.itemLiveChannelImg.setStrokeColorResource(R.color.transparent)
        }
    }

    override fun getItemCount(): Int {
        return channelsList.size
    }

    /**
     * Only replaces the list reference; item count and binding use the new list after the caller's
     * next notify call.
     */
    fun updateData(data: List<LiveChannel>) {
        this.channelsList = data
    }

}
