/*
 * Binds Notification items to rows showing title, message and a date made relative by
 * DateTimeUtil, each either collapsed (one line per text) or expanded (full text on a pressed
 * background). Expansion and read state are read from the Notification objects, and the click
 * listener changes expanded on those objects and calls notifyItemChanged so the rows are bound
 * again. An item whose status is "unread" needs two clicks: the first collapses any other expanded
 * row, reports the item through markNotificationRead and expands it, and the second opens the
 * content callback and collapses it. Any other status opens the content on every click and expands
 * the row if it is collapsed.
 */
package com.garrilin.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.garrilin.R
import com.garrilin.databinding.ItemNotificationLayoutBinding
import com.garrilin.models.Notification
import com.garrilin.utils.DateTimeUtil
import com.garrilin.utils.Logger

/**
 * isAddedToBottomNav switches on the margins set in setupMargin, and bottomNavPadding is the
 * bottom margin given to the last row there.
 */
class NotificationsAdapter(private var notificationsList: ArrayList<Notification>,
                           private val context: Context,
                           private val isAddedToBottomNav: Boolean,
                           private val bottomNavPadding: Int,
                           private var onUnreadNotificationClicked: () -> Unit,
                           private var onContentNotificationClick: (item: Notification) -> Unit,
                           private var markNotificationRead: (id: String, position: Int) -> Unit)
    : RecyclerView.Adapter<NotificationsAdapter.ViewHolder>() {

    inner class ViewHolder(val binding: ItemNotificationLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemNotificationLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currentItem = notificationsList[position]

        // Margins are set again on every bind because a recycled holder may still carry the last
        // row's larger margin.
        setupMargin(position, holder)

        holder.binding.notificationItemTitle.text = currentItem.title
        holder.binding.notificationItemMessage.text = currentItem.message
        holder.binding.notificationItemDate.text = DateTimeUtil.getRelativeDateInDays(currentItem.sentDate, context)
        if (currentItem.expanded) {
            // Int.MAX_VALUE lifts the line limit, so the whole title and message show.
            holder.binding.notificationItemTitle.maxLines = Int.MAX_VALUE
            holder.binding.notificationItemMessage.maxLines = Int.MAX_VALUE
            holder.itemView.setBackgroundResource(R.drawable.notifications_bg_pressed)
        } else {
            holder.binding.notificationItemTitle.maxLines = 1
            holder.binding.notificationItemMessage.maxLines = 1
            holder.itemView.setBackgroundResource(R.drawable.notifications_bg)
        }

        // Only the exact status "read" gets the plain title with no icon; "unread" and any other
        // value are drawn bold with the icon.
        if (currentItem.status == "read") {
            holder.binding.notificationItemTitle.setTypeface(null)
            holder.binding.notificationStatusIcon.visibility = View.GONE
        } else {
            holder.binding.notificationItemTitle.setTypeface(Typeface.DEFAULT_BOLD)
            holder.binding.notificationStatusIcon.visibility = View.VISIBLE
        }

        // The listener captures currentItem and position as they were at bind time; the
        // notifyItemChanged calls below rebind the row and replace it.
        holder.itemView.setOnClickListener {
            //On unread notification
            if (currentItem.status == "unread") {
                //Second click
                if (currentItem.expanded) {
                    Logger.log("NotificationsAdapter", "Notification secondClick")
                    onContentNotificationClick.invoke(currentItem)
                    currentItem.expanded = false
                    notifyItemChanged(position)
                    return@setOnClickListener
                }
                //First click
                Logger.log("NotificationsAdapter", "Notification firstClick")
                // Every other expanded row is collapsed and redrawn, so the clicked row is the
                // only one expanded after this click.
                for (i in 0 until itemCount) {
                    if (notificationsList[i].expanded) {
                        notificationsList[i].expanded = false
                        notifyItemChanged(i)
                    }
                }
                // The adapter never changes status itself; the row still counts as unread until
                // the caller's markNotificationRead updates the item.
                markNotificationRead.invoke(currentItem.id, position)
                currentItem.expanded = true
                notifyItemChanged(position)
            } else {//On read notification
                Logger.log("NotificationsAdapter", "Notification firstClick - Read message")
                onContentNotificationClick.invoke(currentItem)
                // A click on a read row that is already expanded only opens the content and leaves
                // it expanded.
                if (!currentItem.expanded) {
                    for (i in 0 until itemCount) {
                        if (notificationsList[i].expanded) {
                            notificationsList[i].expanded = false
                            notifyItemChanged(i)
                        }
                    }
                    currentItem.expanded = true
                    notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * Without the bottom-nav flag, layout params are left as the layout set them. With it, the
     * last row of a list of two or more gets bottomNavPadding as its bottom margin and every other
     * row gets 20 pixels; a single-item list gets 20.
     */
    private fun setupMargin(position: Int, holder: ViewHolder) {
        if (isAddedToBottomNav) {
            if (position == notificationsList.size - 1 && notificationsList.size > 1) {
                val layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.setMargins(0, 0, 0, bottomNavPadding)
                holder.binding.notificationItem.layoutParams = layoutParams
            } else {
                val layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT)
                layoutParams.setMargins(0, 0, 0, 20)
                holder.binding.notificationItem.layoutParams = layoutParams
            }
        }
    }

    override fun getItemCount(): Int {
        return notificationsList.size
    }

    /**
     * A null list keeps the current one but still redraws everything; a non-null list is stored by
     * reference, not copied.
     */
    fun updateNotificationsList(newNotificationsList: ArrayList<Notification>?) {
        newNotificationsList.let {
            if (newNotificationsList != null) {
                notificationsList = newNotificationsList
            }
        }
        notifyDataSetChanged()
    }
}
