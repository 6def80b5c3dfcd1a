/*
 * Binds a list of ContentSimplified items to carousel banners, loading each image with Glide and
 * sending taps to MainActivityInterface.onItemClickListener. Every bind also reports the bound
 * item through onBannerChanged.
 */
package com.garrilin.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.garrilin.R
import com.garrilin.databinding.CarouselItemLayoutBinding
import com.garrilin.interfaces.MainActivityInterface
import com.garrilin.models.content.ContentSimplified

class CarouselAdapter(var context: Context, var data : List<ContentSimplified>, val glide: RequestManager, private val mainActivityInterface: MainActivityInterface, val layoutName: String?, val onBannerChanged: (ContentSimplified) -> Unit) : RecyclerView.Adapter<CarouselAdapter.ViewHolder>() {
    /**
     * Built once per adapter on first use. It caches both original and transformed images on disk,
     * requests high priority, decodes as RGB_565 and shows placeholder_image while loading and on
     * failure.
     */
    private val glideRequestOptions by lazy {
        RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.HIGH)
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(R.drawable.placeholder_image)
            .error(R.drawable.placeholder_image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = CarouselItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        // This fires on each bind, not when a banner actually becomes visible. RecyclerView can
        // bind positions ahead of display, so the last callback may name a neighbouring item.
        onBannerChanged(item)
        holder.binding.carouselIv.scaleType = ImageView.ScaleType.CENTER_CROP
        // The current screen width in pixels is passed as the width argument. A null or empty
        // result shows the local placeholder without any Glide request.
        val url: String? = item.findTransformedImageUrl(null, context.resources.displayMetrics.widthPixels, 0)
        if(!url.isNullOrEmpty()){
            glide.applyDefaultRequestOptions(glideRequestOptions).load(url).into(holder.binding.carouselIv)
        }else {
            holder.binding.carouselIv.setImageResource(R.drawable.placeholder_image)
        }
        // A null layoutName is reported as "Featured Content".
        holder.binding.carouselIv.setOnClickListener { mainActivityInterface.onItemClickListener(item, true, layoutName?: "Featured Content", "") }
    }

    inner class ViewHolder(val binding: CarouselItemLayoutBinding) : RecyclerView.ViewHolder(binding.root)
}
