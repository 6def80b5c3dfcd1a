/*
 * Paints a coloured strip and an icon into the gap a swiped inbox row leaves, sized to the current
 * swipe offset, then lets the base callback move the row itself. The drawables are built once and
 * reused on every frame, with only their bounds changed before each draw. Subclasses still supply
 * the movement flags and the swipe and move handlers.
 */
package com.garrilin.callbacks

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.garrilin.R

/**
 * Draws what a swipe on an inbox row will do behind the row: swiping left shows delete on red,
 * swiping right shows "mark as read" on the accent colour. Which directions are allowed and what
 * happens on release stay with the screen.
 */
abstract class SwipeNotificationsCallback(context: Context) : ItemTouchHelper.Callback() {

    /**
     * getDrawable may return null. A missing icon drops only the icon, not the coloured strip.
     */
    private val deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_delete)
    private val readIcon = ContextCompat.getDrawable(context, R.drawable.ic_baseline_email_read_outline_24)
    private val deleteBackground = ColorDrawable(ContextCompat.getColor(context, R.color.red))
    private val readBackground = ColorDrawable(ContextCompat.getColor(context, R.color.accent_color))

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView
        // Drags, and a row at rest, draw nothing extra and go straight to the base call.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX != 0f) {
            val swipingRight = dX > 0
            val background = if (swipingRight) readBackground else deleteBackground
            val icon = if (swipingRight) readIcon else deleteIcon
            if (swipingRight) {
                background.setBounds(itemView.left, itemView.top, itemView.left + dX.toInt(), itemView.bottom)
            } else {
                // dX is negative here: with right at 1080 and dX at -300, the strip spans 780 to
                // 1080.
                background.setBounds(itemView.right + dX.toInt(), itemView.top, itemView.right, itemView.bottom)
            }
            background.draw(c)

            icon?.let {
                // A 200-pixel row with a 48-pixel icon gives a margin of 76. That margin is used
                // both above the icon and from the row's edge.
                val margin = (itemView.height - it.intrinsicHeight) / 2
                val top = itemView.top + margin
                val left = if (swipingRight) itemView.left + margin else itemView.right - margin - it.intrinsicWidth
                it.setBounds(left, top, left + it.intrinsicWidth, top + it.intrinsicHeight)
                // Only drawn on the uncovered part, so it never shows through the row.
                c.save()
                c.clipRect(background.bounds)
                it.draw(c)
                c.restore()
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
