/*
 * Adds a right offset of spacing to every item except the last, so the list has gaps between items
 * but none at its end.
 */
package com.garrilin.ui.layout

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A fixed gap after every item of a horizontal list but the last, so the list ends flush.
 */
class HorizontalSpaceItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // An empty or missing adapter gives −1, so no item gets an offset.
        val lastPosition = (parent.adapter?.itemCount ?: 0) - 1
        // NO_POSITION is −1 and would also pass the < check, so it is excluded first.
        if (position != RecyclerView.NO_POSITION && position < lastPosition) {
            outRect.right = spacing
        }
    }
}
