/*
 * Binds content items to the image tiles of one home-screen category. Each bind works out the
 * tile's layout params and the pixel size to request from the content model's image URL helper,
 * then loads the image through the shared Glide RequestManager. It also sets the watch-progress
 * bar and routes taps through the hosting context, which must implement MainActivityInterface. A
 * non-scrollable category splits the screen width among all items, and every other case uses the
 * given fixed image size.
 */
package com.garrilin.adapter.app_layout

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.garrilin.R
import com.garrilin.databinding.SingleItemHomeScrollLayoutBinding
import com.garrilin.interfaces.MainActivityInterface
import com.garrilin.models.content.ContentSimplified
import com.garrilin.utils.Logger

class ItemsHomeAdapter(
    val context: Context,
    private var categoryScrollable: Boolean?,
    private var categoryImageType: String?,
    var content: List<ContentSimplified>,
    private var imageHeight: Int,
    private var imageWidth: Int,
    val glide: RequestManager,
    private val openAsSeries: Boolean,
    private val layoutName: String,
    private val categoryName: String?
) : RecyclerView.Adapter<ItemsHomeAdapter.ViewHolder>() {

    /**
     * Assigned in onViewAttachedToWindow, before any tile can be tapped.
     */
    private lateinit var mainActivityInterface: MainActivityInterface

    inner class ViewHolder(val binding: SingleItemHomeScrollLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Built on first use and applied as default options on the RequestManager for each load, so
     * placeholder_image shows both while loading and on error.
     */
    private val glideRequestOptions: RequestOptions by lazy {
        RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.HIGH)
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(R.drawable.placeholder_image)
            .error(R.drawable.placeholder_image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = SingleItemHomeScrollLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = content[position]
        Logger.log("ItemsHomeAdapter", "Image Height and Width: $imageHeight x $imageWidth")
        Logger.log("ItemsHomeAdapter", "Category Scrollable: $categoryScrollable")
        // New params are built from the image view's current size on each bind, so margins and
        // sizes from an earlier bind of a recycled holder are not carried over.
        val params = RelativeLayout.LayoutParams(holder.binding.singleItemHomeImage.layoutParams.width, holder.binding.singleItemHomeImage.layoutParams.height)
        var width = imageWidth
        var height = imageHeight

        // The width-splitting branch runs only when categoryScrollable is explicitly false; null
        // takes the fixed-size branch.
        if (categoryScrollable != null && !categoryScrollable!!) {
            val dm = DisplayMetrics()
            (holder.binding.singleItemHomeImage.context as Activity).windowManager.defaultDisplay
                .getMetrics(dm)
            width = dm.widthPixels
            holder.binding.singleItemHomeImage.adjustViewBounds = true
            val margin = context.resources.getDimensionPixelSize(R.dimen.margin_padding_size_xsmall)

            // The first tile gets margins on both sides and every later tile, the last included,
            // only an end margin.
            when (position) {
                0 -> {
                    params.marginStart = margin
                    params.marginEnd = margin
                }
                itemCount - 1 -> {
                    params.marginStart = 0
                    params.marginEnd = margin
                }
                else -> {
                    params.marginStart = 0
                    params.marginEnd = margin
                }
            }

            if (itemCount > 1) {
                // Example: a 1080 px display, a margin of 8 and 3 items give (1080 - (8 * 3 + 1))
                // / 3 = 1055 / 3 = 351 px per tile.
                width = (width - (margin * (itemCount) + 1)) / (itemCount)
                params.width = width
            } else {
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT
            }

            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            // A height of zero is passed to the URL helper and makes the load skip override, so
            // the image keeps its own aspect ratio with adjustViewBounds.
            height = 0
        } else {
            // Fixed-size branch: zero for a dimension means wrap content, but a missing width
            // falls back to the height, giving a square tile when only the height is known.
            if (imageHeight != 0) {
                params.height = imageHeight
            } else {
                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT
            }
            if (imageWidth != 0) {
                params.width = imageWidth
            } else {
                params.width = if (imageHeight != 0) imageHeight else RelativeLayout.LayoutParams.WRAP_CONTENT
            }

            // This value is in raw pixels, not dp.
            params.marginEnd = 6
        }

        holder.binding.singleItemHomeImage.layoutParams = params
        // The wrapper gets the same size and margins as the image.
        holder.binding.itemContentWrapper.layoutParams = params

        val imageUrl = data.findTransformedImageUrl(categoryImageType, width, height)
        Logger.log("ItemsHomeAdapter", "imageUrl $imageUrl")

        // No URL means no Glide request; the placeholder is set directly.
        if (imageUrl.isNullOrEmpty()) {
            holder.binding.singleItemHomeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.placeholder_image))
        } else {
            val reqBuilder = glide
                .applyDefaultRequestOptions(glideRequestOptions)
                .load(imageUrl)
            // override is used only when both dimensions are positive, so the non-scrollable case
            // and any zero size let Glide size the image to the view.
            if (width > 0 && height > 0)
                reqBuilder.override(width, height).into(holder.binding.singleItemHomeImage)
            else
                reqBuilder.into(holder.binding.singleItemHomeImage)
        }


        holder.binding.singleItemHomeProgressBar.visibility = View.GONE
        if (data.type == "vod") {
            // The bar shows only for vod with positive progress and non-zero duration. It is
            // hidden first, so a recycled holder does not keep a bar from an earlier item.
            if (data.lastWatchedIndex != null && data.lastWatchedIndex!! > 0 && data.duration != null && data.duration != 0) {
                holder.binding.singleItemHomeProgressBar.visibility = View.VISIBLE
                holder.binding.singleItemHomeProgressBar.max = data.duration!!
                holder.binding.singleItemHomeProgressBar.progress = data.lastWatchedIndex!!.toInt()
            }
        }

        holder.binding.singleItemHomeImage.setOnClickListener {
            // A null categoryName is sent as an empty string.
            mainActivityInterface.onItemClickListener(data, openAsSeries, layoutName, categoryName ?: "")
        }
    }

    override fun getItemCount(): Int = content.size

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The cast throws if the context does not implement MainActivityInterface.
        mainActivityInterface = context as MainActivityInterface
    }
}
