/*
 * Binds one series cell of a grid: name, poster and click. Placeholder rows are cleared, and
 * bottom padding is set on every bind so recycled holders do not carry it over.
 */
package com.garrilin.ui.views

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garrilin.databinding.ItemVerticalSeriesBinding
import com.garrilin.models.stories.Series

/**
 * One poster of the series grid: image and name in the selected language; tapping opens the series.
 */
class VerticalSeriesViewHolder(val binding: ItemVerticalSeriesBinding) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * item is null while paging shows a placeholder, so the row is cleared and not clickable.
     * Only the last row gets the bottom-nav padding, so the grid's end is not hidden behind the nav;
     * padding is reset on every bind because holders are recycled.
     */
    fun bind(
        item: Series?,
        context: Context,
        bottomNavPadding: Int,
        isBottomNavVisible: Boolean,
        isLastItem: Boolean,
        onClick: (Series) -> Unit
    ) {
        val bottomPadding = if (isBottomNavVisible && isLastItem) bottomNavPadding else 0
        // Set before the null check, so placeholder rows get their padding reset too.
        binding.seriesItemRoot.setPadding(0, 0, 0, bottomPadding)

        if (item == null) {
            binding.seriesNameTv.text = ""
            binding.seriesIv.setImageDrawable(null)
            binding.seriesItemRoot.setOnClickListener(null)
            return
        }

        binding.seriesNameTv.text = item.getName()
        // The poster is cropped to fill the cell, with dark gray shown while it loads and when the
        // load fails.
        Glide.with(context)
            .load(item.getImage())
            .centerCrop()
            .placeholder(android.R.color.darker_gray)
            .error(android.R.color.darker_gray)
            .into(binding.seriesIv)
        // The click passes the item bound here, so a recycled holder's old item is replaced on
        // each bind.
        binding.seriesItemRoot.setOnClickListener { onClick(item) }
    }
}
