/*
 * Shows paged Series items in a vertical RecyclerView, binding each row through
 * VerticalSeriesViewHolder and forwarding its taps to seriesOnClick. The comparator lets the
 * paging adapter match rows by id and rebind only when the Series no longer equals the old one.
 * The caller sets isEndOfPaginationReached once no pages remain, and from then on the final row is
 * bound as the last item.
 */
package com.garrilin.adapter.stories

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import com.garrilin.databinding.ItemVerticalSeriesBinding
import com.garrilin.models.stories.Series
import com.garrilin.ui.views.VerticalSeriesViewHolder
import com.garrilin.utils.Logger

/**
 * Paging adapter that displays Series items in a vertical list
 */
class VerticalSeriesAdapter(
    val context: Context,
    val bottomNavPadding: Int,
    val isBottomNavVisible: Boolean,
    val seriesOnClick: (Series) -> Unit
) : PagingDataAdapter<Series, VerticalSeriesViewHolder>(COMPARATOR) {
    /**
     * While false, no row is treated as last, because more pages may still be appended after the
     * current final position.
     */
    var isEndOfPaginationReached: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VerticalSeriesViewHolder {
        val binding = ItemVerticalSeriesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VerticalSeriesViewHolder(binding)
    }

    override fun onBindViewHolder(holder: VerticalSeriesViewHolder, position: Int) {
        // Paging's getItem returns null for placeholder positions, so the holder may receive a
        // null item.
        val item = getItem(position)
        // Example: with 20 items loaded and the end reached, only position 19 gets true; before
        // the end is reached, every position gets false.
        val isLastItem = if (isEndOfPaginationReached) position == itemCount - 1 else false

        Logger.log("VerticalSeriesAdapter", "Binding item at position $position: $item, isLastItem=$isLastItem")

        holder.bind(item, context, bottomNavPadding, isBottomNavVisible, isLastItem) { series -> seriesOnClick(series) }
    }

    companion object {
        private val COMPARATOR = object : DiffUtil.ItemCallback<Series>() {
            override fun areItemsTheSame(oldItem: Series, newItem: Series): Boolean = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: Series, newItem: Series): Boolean = oldItem == newItem
        }
    }
}
