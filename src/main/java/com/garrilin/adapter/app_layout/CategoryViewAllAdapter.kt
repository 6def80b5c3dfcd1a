/*
 * Shows content items in a fixed-column grid whose cell size is computed once, from the system
 * screen width, padding, spacing and column count. Each bind sets the image aspect ratio to 16:9
 * for "landscape" or 9:16 otherwise. It then asks ImageUtil for a URL sized to the precomputed
 * cell, loads it with the supplied RequestManager and forwards clicks to onItemClick.
 */
package com.garrilin.adapter.app_layout

import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.garrilin.databinding.ItemCategoryViewAllGridBinding
import com.garrilin.models.content.ContentSimplified
import com.garrilin.utils.ImageUtil
import com.garrilin.utils.Logger

class CategoryViewAllAdapter(
    private val context: Context,
    private val items: List<ContentSimplified>,
    private val glide: RequestManager,
    private val imageType: String?,
    private val numberOfColumns: Int,
    private val gridSpacing: Int,
    private val recyclerViewPadding: Int,
    private val onItemClick: (ContentSimplified) -> Unit
) : RecyclerView.Adapter<CategoryViewAllAdapter.ViewHolder>() {

    private val totalSpacing = gridSpacing * (numberOfColumns - 1)

    private val screenWidth = Resources.getSystem().displayMetrics.widthPixels - recyclerViewPadding * 2
    /**
     * Example: a 1080 px screen with 16 px padding gives 1048; 3 columns with 8 px spacing give a
     * totalSpacing of 16; imageSize is (1048 - 16) / 3 = 344.
     */
    private val imageSize = (screenWidth - totalSpacing) / numberOfColumns
    private val imageWidth = imageSize
    /**
     * Integer math on 344 gives 193 for landscape (344 * 9 / 16) and 611 otherwise (344 * 16 / 9).
     * Any other imageType, null included, is treated as portrait.
     */
    private val imageHeight = if (imageType == "landscape") imageSize * 9 / 16 else imageSize * 16 / 9

    inner class ViewHolder(val binding: ItemCategoryViewAllGridBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ContentSimplified) {
            // The ratio is applied on every bind by cloning the root's constraints, using the same
            // imageType test as the height, so the view shape matches the requested pixel size.
            val ratio = if (imageType == "landscape") "16:9" else "9:16"

            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.root)
            constraintSet.setDimensionRatio(binding.itemGridImage.id, ratio)
            constraintSet.applyTo(binding.root)

            val imageUrl = item.findTranslatedImage(imageType)
            val imageUrlWithDimensions = ImageUtil.getImageUrl(
                imageUrl,
                imageWidth,
                imageHeight
            )
            Logger.log("CategoryViewAllAdapter", "imageUrlWithDimensions $imageUrlWithDimensions")
            glide.load(imageUrlWithDimensions)
                .into(binding.itemGridImage)

            // The listener is replaced on each bind, so a recycled holder reports its current
            // item.
            binding.root.setOnClickListener {
                onItemClick.invoke(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemCategoryViewAllGridBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount() = items.size
}
