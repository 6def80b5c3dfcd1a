/*
 * Gives each cell left and right offsets by its column, so the gaps between columns come out equal
 * while each cell loses the same total width, spacing × (spanCount − 1) / spanCount.
 */
package com.garrilin.ui.layout

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Equal gaps between the columns of a grid, none at its outer edges; each cell gives up the same
 * width, so all columns stay the same size. Gaps between rows are left to the adapters.
 */
class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A view without an adapter position, such as one being removed, gets no offsets.
        if (position == RecyclerView.NO_POSITION) return
        val column = position % spanCount
        // Example: spanCount 3 and spacing 30 give column 0 a left of 0 and a right of 20, column
        // 1 a left of 10 and a right of 10, and column 2 a left of 20 and a right of 0. Each gap
        // is 30, and each cell loses 20. Integer division can be off by a pixel when spacing is
        // not a multiple of spanCount.
        outRect.left = column * spacing / spanCount
        outRect.right = spacing - (column + 1) * spacing / spanCount
    }
}
