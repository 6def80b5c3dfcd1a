/*
 * Shows a list of reply comments, binding avatar, name, timestamp, text, like count and like icon
 * for each row. User actions go to the caller as an action name: "item_click", "add_like",
 * "delete_like" and "send_reply" through listener, and "comment_actions" through
 * longClickListener. selectedPos marks one long-pressed row. The reply whose id matches
 * highlightReplyById, only when it sits at position 0, gets a highlight background for two
 * seconds, after which the id is cleared. Like taps update the view and the Comment object before
 * the listener is called.
 */
package com.garrilin.adapter.comments

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestManager
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.ItemReplyLayoutBinding
import com.garrilin.models.comments.Comment
import com.garrilin.utils.DateTimeUtil
import com.garrilin.utils.Logger

class CommentRepliesAdapter(private val comments: List<Comment>,
                            private val glide: RequestManager,
                            private var highlightReplyById: String?,
                            private val context: Context,
                            private val listener: (commentId: String, actionName: String, username: String?) -> Unit,
                            private val longClickListener: (comment: Comment, source: String) -> Unit
)
    : RecyclerView.Adapter<CommentRepliesAdapter.ViewHolder>() {
    /**
     * Adapter position of the last long-pressed row, shown through itemView.isSelected;
     * NO_POSITION means no row is selected.
     */
    var selectedPos = RecyclerView.NO_POSITION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemReplyLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    inner class ViewHolder(val binding: ItemReplyLayoutBinding): RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val comment = comments[position]
        /**
         * highlightReply sets the background on both of its branches, so a recycled holder never
         * keeps an earlier highlight.
         */
        highlightReply(holder, position, comment.id)

        /**
         * glide.clear cancels any pending load on a recycled ImageView, so an earlier avatar can't
         * arrive after the placeholder is set.
         */
        if (!comment.profileImage.isNullOrEmpty()) glide.load(comment.profileImage).into(holder.binding.commentReplyProfileIv)
        else {
            glide.clear(holder.binding.commentReplyProfileIv)
            holder.binding.commentReplyProfileIv.setImageResource(R.drawable.ic_baseline_account_circle_24)
        }
        /**
         * The else branches blank each field, so a recycled holder doesn't show the previous
         * comment's text.
         */
        if (comment.profileName.isNotEmpty()) holder.binding.commentReplyUsername.text = comment.profileName
        else holder.binding.commentReplyUsername.text = ""
        if (comment.createdOn.isNotEmpty()) {
            holder.binding.commentReplyTimestamp.text = DateTimeUtil.formatDisplayDate(comment.createdOn)
        } else holder.binding.commentReplyTimestamp.text = ""
        if (comment.value.isNotEmpty()) holder.binding.commentReplyTv.text = comment.value
        else holder.binding.commentReplyTv.text = ""

        /**
         * Visibility is set on both branches, so a recycled holder shows the count again
         * after binding a comment that has likes.
         */
        if (comment.likes != null) {
            holder.binding.commentReplyLikes.text = comment.likes.toString()
            holder.binding.commentReplyLikes.visibility = View.VISIBLE
        }
        else holder.binding.commentReplyLikes.visibility = View.GONE

        /**
         * When isLikedByUser is null, the icon is not touched.
         */
        if (comment.isLikedByUser != null) {
            if (comment.isLikedByUser == true) holder.binding.commentReplyLikeIv.setImageResource(R.drawable.ic_baseline_favorite_24)
            else holder.binding.commentReplyLikeIv.setImageResource(R.drawable.favorite_icon)
        }

        /**
         * If stringsMap has no "reply" entry, the button text is null and shows as empty.
         */
        holder.binding.commentReplyReplyBtn.text = AppController.stringsMap["reply"]
        /**
         * Rebinding compares against selectedPos, so only the long-pressed row shows as selected.
         */
        holder.itemView.isSelected = selectedPos == position

        holder.itemView.setOnLongClickListener {
            // The position is read at press time rather than captured at bind, because rows may
            // have moved since. NO_POSITION means the holder is no longer bound, and returning
            // false leaves the press unconsumed.
            val adapterPos = holder.bindingAdapterPosition
            if (adapterPos == RecyclerView.NO_POSITION) return@setOnLongClickListener false

            // Notifying the old position and then the new one rebinds both rows, which moves the
            // selected state from one to the other.
            notifyItemChanged(selectedPos)
            selectedPos = adapterPos
            notifyItemChanged(selectedPos)

            longClickListener.invoke(comment, "comment_actions")
            true
        }

        holder.itemView.setOnClickListener {
            listener.invoke(comment.id, "item_click", null)
        }

        setButtonClicks(comment, holder)
        setUsernameColor(comment, holder)
    }

    private fun highlightReply(holder: ViewHolder, position: Int, currentItemId: String?) {
        Logger.log("CommentRepliesAdapter", "highlightFirstReply: $position")
        // All three conditions must hold. With highlightReplyById "r5", reply r5 at index 0 is
        // highlighted; at index 2 it gets the normal background.
        if (!highlightReplyById.isNullOrEmpty() && highlightReplyById == currentItemId && position == 0) {
            Logger.log("CommentRepliesAdapter", "highlighting reply: $position")
            holder.binding.commentReplyRoot.background = ContextCompat.getDrawable(context, R.drawable.bg_comment_highlighted)
            // After 2000 ms the background is reset and the id is cleared, so later rebinds of
            // index 0 use the normal background.
            Handler(Looper.getMainLooper()).postDelayed({
                holder.binding.commentReplyRoot.background = ContextCompat.getDrawable(context, R.drawable.bg_comment_selected)
                highlightReplyById = null
            }, 2000)
        } else {
            Logger.log("CommentRepliesAdapter", "other reply: $position")
            holder.binding.commentReplyRoot.background = ContextCompat.getDrawable(context, R.drawable.bg_comment_selected)
        }
    }

    private fun setUsernameColor(current: Comment, holder: ViewHolder) {
        // A null or empty colour leaves the text colour as it is.
        if (!current.displayNameColor.isNullOrEmpty()) {
            // Color.parseColor throws on unparseable input such as "#GG0000"; the name is then
            // shown in white and the error is logged.
            try {
                holder.binding.commentReplyUsername.setTextColor(Color.parseColor(current.displayNameColor))
            } catch (e: Exception) {
                holder.binding.commentReplyUsername.setTextColor(ContextCompat.getColor(context, R.color.white))
                Logger.logError("CommentRepliesAdapter", "setUsernameColor", e)
            }
        }
    }

    private fun setButtonClicks(current: Comment, holder: ViewHolder) {
        // Like state is copied into locals captured by the click listener; each tap also stores
        // it in the Comment, so a rebind shows the current values.
        var isLiked = current.isLikedByUser
        var likesCount = current.likes

        holder.binding.commentReplyLikeIv.setOnClickListener {
            // A null isLiked counts as not liked, so the first tap sends add_like. With 0 likes,
            // unliking shows -1.
            if (isLiked != true) {
                isLiked = true
                holder.binding.commentReplyLikeIv.setImageResource(R.drawable.ic_baseline_favorite_24)
                // Trace: 4 likes, not liked; one tap gives 5 and sends add_like, a second tap
                // gives 4 and sends delete_like. With null likes the count text stays as it is,
                // but the icon, the stored state and the listener call still change.
                likesCount?.let {
                    likesCount = it + 1
                    holder.binding.commentReplyLikes.text = likesCount.toString()
                }
                current.isLikedByUser = isLiked
                current.likes = likesCount
                listener.invoke(current.id, "add_like", null)
            } else {
                isLiked = false
                holder.binding.commentReplyLikeIv.setImageResource(R.drawable.favorite_icon)
                likesCount?.let {
                    likesCount = it - 1
                    holder.binding.commentReplyLikes.text = likesCount.toString()
                }
                current.isLikedByUser = isLiked
                current.likes = likesCount
                listener.invoke(current.id, "delete_like", null)
            }
        }

        holder.binding.commentReplyReplyBtn.setOnClickListener {
            // profileName is passed as the username so the caller knows whose reply is being
            // answered.
            listener.invoke(current.id, "send_reply", current.profileName)
        }
    }

    /**
     * The count comes from the list passed to the constructor; the adapter has no method to
     * replace that list.
     */
    override fun getItemCount(): Int {
        return comments.size
    }
}
