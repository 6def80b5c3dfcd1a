/*
 * Supplies the channel logo cells of an EPG grid by overriding the view-holder, binding and
 * item-lookup hooks of GenericChannelsAdapter. Each bound cell shows the channel image through the
 * given Glide RequestManager. A tap on the image forwards that channel to channelsListener.
 */
package com.garrilin.adapter.epg

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.garrilin.R
import com.garrilin.databinding.EpgChannelItemBinding
import com.garrilin.interfaces.epg.ChannelsListener
import com.garrilin.models.epg.EpgChannel
import com.garrilin.utils.Logger
import ralletec.duna.project.adapter.GenericChannelsAdapter

class EpgChannelAdapter(
    private val channels: ArrayList<EpgChannel>,
    val glide: RequestManager,
    val context: Context,
    private val channelsListener: ChannelsListener
) : GenericChannelsAdapter<EpgChannel>(channels) {

    override fun setViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding = EpgChannelItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )

        return ViewHolder(binding)
    }

    override fun onBindData(holder: RecyclerView.ViewHolder, position: Int) {
        val currentItem = channels[position]

        // The cast relies on setViewHolder always returning this adapter's ViewHolder.
        val binding = (holder as ViewHolder).binding
        Logger.log("EpgChannelAdapter", "currentItem.image " + currentItem.image)
        // A null or empty image falls back to the app launcher icon, so the image view is set in
        // both cases and a recycled cell does not keep an earlier channel's picture by default.
        if (!currentItem.image.isNullOrEmpty()) {
            glide.load(currentItem.image).into(binding.channelImage)
        } else {
            binding.channelImage.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_launcher))
        }
        binding.channelImage.setOnClickListener { channelsListener.onChannelClick(currentItem) }
        binding.channelImage.scaleType = ImageView.ScaleType.FIT_CENTER
    }

    /**
     * Reads from the same list that was given to the superclass constructor.
     */
    override fun getItem(position: Int): EpgChannel {
        return channels[position]
    }

    inner class ViewHolder(val binding: EpgChannelItemBinding) : RecyclerView.ViewHolder(binding.root)

}
