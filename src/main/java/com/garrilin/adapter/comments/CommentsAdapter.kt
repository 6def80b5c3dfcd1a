/*
 * Shows a list of top-level comments in a RecyclerView, each row with author image, name, date,
 * text, like state and an optional nested list of replies drawn by a child CommentRepliesAdapter.
 * The adapter handles no network or storage for user actions itself: taps are reported through
 * listener as a comment id plus an action string, and long presses through longClickListener. The
 * host answers by calling addCommentReplies, addNewRepliesToAdapter, addCommentReply and the other
 * public methods, which change the Comment objects and notify the row so onBindViewHolder redraws
 * it. showRepliesMap, keyed by comment id, decides whether a row's replies are expanded on the
 * next bind, and Comment.isExpanded follows it. selectedPos marks the long-pressed row.
 */
package com.garrilin.adapter.comments

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.garrilin.R
import com.garrilin.application.AppController
import com.garrilin.databinding.ItemCommentLayoutBinding
import com.garrilin.models.comments.Comment
import com.garrilin.models.comments.ReplyInfo
import com.garrilin.utils.DateTimeUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager

/**
 * The list must hold at least one comment when the adapter is built, because init reads
 * comments[0]. Only the first value of showHighlightedReply is read here, as the id of the comment
 * whose replies open at once. Actions sent through listener include get_replies, item_click,
 * no_access_to_like, add_like, delete_like and send_reply, plus whatever the child reply adapter
 * reports.
 */
class CommentsAdapter(
    private val comments: MutableList<Comment>,
    private val glide: RequestManager,
    private val context: Context,
    private val openedFrom: String,
    private val showReplyOption: Boolean,
    private val showHighlightedReply: Pair<String?, String?>?,
    private val listener: (String, String, String?, String?) -> Unit,
    private val longClickListener: (Comment, String, String?) -> Unit) : RecyclerView.Adapter<CommentsAdapter.ViewHolder>() {

    private val TAG = CommentsAdapter::class.java.simpleName

    inner class ViewHolder(val binding: ItemCommentLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Adapter position of the long-pressed row, or -1 when no row is selected.
     */
    var selectedPos = -1
    /**
     * Holds the child adapter made by the most recent setupAdapter call. Each bind of an expanded
     * row replaces it, so deselectReply reaches only the last one built.
     */
    private var commentRepliesAdapter: CommentRepliesAdapter? = null
    // commentId - replies shown
    private var showRepliesMap = mutableMapOf<String, Boolean>()

    init {
        Logger.log(TAG, "CommentsAdapter init: $showHighlightedReply, ${comments[0].id}, ${showHighlightedReply?.first}")
        // The first comment holds the highlighted reply: expand it and request its replies right away
        if (showHighlightedReply != null && comments[0].id == showHighlightedReply.first) {
            // Every comment gets an entry in showRepliesMap, so later lookups find an explicit
            // false rather than a missing key.
            for ((index, com) in comments.withIndex()) {
                if (index == 0) {
                    showRepliesMap[comments[0].id] = true
                    comments[0].isExpanded = true
                    // The reply request is sent while the adapter is still being constructed, so
                    // the host must be ready for this callback before it has stored the adapter.
                    listener(comments[0].id, "get_replies", null, null)
                } else {
                    showRepliesMap[com.id] = false
                }
            }
        } else {
            for (comment in comments) {
                showRepliesMap[comment.id] = false
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding: ItemCommentLayoutBinding = ItemCommentLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    /**
     * Display values are set before the click handlers, and the like handler copies the like state
     * and count at bind time. Every bind therefore starts from the Comment's current values.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val current: Comment = comments[position]

        setupComment(current, holder)
        setButtonClicks(current, holder)
        setItemSelection(holder, position)
        setItemLongClickListener(holder, current)
        setItemClickListener(holder, current)
    }

    private fun setupComment(current: Comment, holder: ViewHolder) {

        Logger.log(TAG, "setupComment ${current.id}")

        setProfileImage(current, holder)
        setProfileName(current, holder)
        setTimestamp(current, holder)
        setCommentText(current, holder)
        setLikes(current, holder)
        setLikeIcon(current, holder)
        setReplies(current, holder)
        handleRepliesVisibility(current, holder)
        setReplyButton(holder)
        setUsernameColor(current, holder)
    }

    private fun setButtonClicks(current: Comment, holder: ViewHolder) {
        setLikeButtonClick(current, holder)
        setShowRepliesButtonClick(current, holder)
        setLoadMoreRepliesClick(current, holder)
        setReplyButtonClick(current, holder)
    }

    /**
     * Only the row whose position equals selectedPos is drawn selected; with -1 no row matches.
     */
    private fun setItemSelection(holder: ViewHolder, position: Int) {
        holder.itemView.isSelected = selectedPos == position
    }

    private fun setItemLongClickListener(holder: ViewHolder, current: Comment) {
        holder.itemView.setOnLongClickListener {
            // A row being removed or not yet laid out has no position, so the long press is not
            // consumed.
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
                return@setOnLongClickListener false
            } else {
                // The previous selection is redrawn first so it loses its highlight, then the new
                // row is redrawn with it.
                notifyItemChanged(selectedPos)
                selectedPos = holder.bindingAdapterPosition
                notifyItemChanged(selectedPos)

                longClickListener.invoke(current, "comment_actions", null)
                return@setOnLongClickListener true
            }
        }
    }

    private fun setItemClickListener(holder: ViewHolder, current: Comment) {
        holder.itemView.setOnClickListener {
            listener.invoke(current.id, "item_click", null, null)
        }
    }

    /**
     * Clearing cancels any pending image load into a recycled view, so an earlier comment's
     * picture cannot replace the placeholder afterwards.
     */
    private fun setProfileImage(current: Comment, holder: ViewHolder) {
        if (current.profileImage?.isNotEmpty() == true) {
            glide.load(current.profileImage)
                .into(holder.binding.commentProfileIv)
        } else {
            glide.clear(holder.binding.commentProfileIv)
            holder.binding.commentProfileIv.setImageResource(R.drawable.ic_baseline_account_circle_24)
        }
    }

    private fun setProfileName(current: Comment, holder: ViewHolder) {
        if (current.profileName.isNotEmpty()) {
            holder.binding.commentUsername.text = current.profileName
        } else {
            holder.binding.commentUsername.text = ""
        }
    }

    private fun setTimestamp(current: Comment, holder: ViewHolder) {
        if (current.createdOn.isNotEmpty()) {
            holder.binding.commentTimestamp.text = DateTimeUtil.formatDisplayDate(current.createdOn)
        } else {
            holder.binding.commentTimestamp.text = ""
        }
    }

    private fun setCommentText(current: Comment, holder: ViewHolder) {
        if (current.value.isNotEmpty()) {
            holder.binding.commentTv.text = current.value
        } else {
            holder.binding.commentTv.text = ""
        }
    }

    private fun setLikes(current: Comment, holder: ViewHolder) {
        // Visibility is set on both branches, so a recycled row shows the count again.
        if (current.likes != null) {
            holder.binding.commentLikes.text = current.likes.toString()
            holder.binding.commentLikes.visibility = View.VISIBLE
        } else {
            holder.binding.commentLikes.visibility = View.GONE
        }
    }

    private fun setLikeIcon(current: Comment, holder: ViewHolder) {
        // The icon is only set when the like state is known.
        current.isLikedByUser?.let {

            val icon = if (it) R.drawable.ic_baseline_favorite_24 else R.drawable.favorite_icon

            holder.binding.commentLikeIv.setImageResource(icon)
        }
    }

    /**
     * The button shows the total reply count while the row is collapsed. handleRepliesVisibility
     * runs next and changes its text to the hide label when the replies are expanded.
     */
    private fun setReplies(current: Comment, holder: ViewHolder) {
        if (current.replies != 0) {
            holder.binding.commentRepliesBtn.visibility = View.VISIBLE
            setRepliesText(current.replies, holder.binding.commentRepliesBtn)
        } else {
            holder.binding.commentRepliesBtn.visibility = View.GONE
        }
    }

    /**
     * Replies are shown only when both conditions hold: some replies are loaded and showRepliesMap
     * marks the comment as expanded. Otherwise the nested list loses its adapter and the load-more
     * row is hidden.
     */
    private fun handleRepliesVisibility(current: Comment, holder: ViewHolder) {
        val showReplies = showRepliesMap[current.id] ?: false
        if (current.commentReplies != null && current.commentReplies!!.isNotEmpty() && showReplies) {

            Logger.log(TAG, "commentReplies size ${current.commentReplies!!.size}, ${current.replies}")

            current.isExpanded = true
            holder.binding.commentRepliesBtn.text = AppController.stringsMap["hide_replies"]
            holder.binding.commentRepliesBtn.visibility = View.VISIBLE
            holder.binding.commentRepliesWrapper.visibility = View.VISIBLE

            // A new child adapter is built on every bind of an expanded row, so it always reflects
            // the current reply list.
            setupAdapter(current.commentReplies!!, holder, current.id, current.highlightReplyById)

            // Replies still on the server: e.g. replies = 12 with 5 loaded leaves 7, shown as the
            // load-more count. The load-more row is hidden when no replies are left.
            val repliesLeft = current.replies - current.commentReplies!!.size
            Logger.log(TAG, "commentReplies repliesLeft $repliesLeft")
            if (repliesLeft > 0) {
                holder.binding.commentsRepliesLoadMore.visibility = View.VISIBLE
                setRepliesText(repliesLeft, holder.binding.commentsRepliesLoadMore)
            } else {
                holder.binding.commentsRepliesLoadMore.visibility = View.GONE
            }
        } else {

            Logger.log(TAG, "commentReplies are null or empty")

            current.isExpanded = false
            holder.binding.commentRepliesRv.adapter = null
            holder.binding.commentsRepliesLoadMore.visibility = View.GONE
        }
    }

    private fun setReplyButton(holder: ViewHolder) {
        holder.binding.commentReplyBtn.text = AppController.stringsMap["reply"]
        holder.binding.commentReplyBtn.visibility = if (showReplyOption) View.VISIBLE else View.GONE
    }

    /**
     * Color.parseColor throws on text it cannot read, for example "red!", and the name then turns
     * white. A null or empty color leaves whatever color the view already had.
     */
    private fun setUsernameColor(current: Comment, holder: ViewHolder) {
        if (current.displayNameColor?.isNotEmpty() == true) {
            try {
                holder.binding.commentUsername.setTextColor(Color.parseColor(current.displayNameColor))
            } catch (e: Exception) {
                holder.binding.commentUsername.setTextColor(ContextCompat.getColor(context, R.color.white))
                Logger.log(TAG, "setUsernameColor error: ${e.message}")
            }
        }
    }

    private fun setLikeButtonClick(current: Comment, holder: ViewHolder) {
        // Like state and count are copied when the row is bound and then changed only inside the
        // click handler, so repeated taps toggle against the local copy. The Comment is updated on
        // each tap, so a rebind shows the current values.
        var likedByUser = current.isLikedByUser
        var likes = current.likes

        holder.binding.commentLikeIv.setOnClickListener {


            // Users who skipped login or were logged in automatically cannot like. The host is
            // told, and nothing changes locally.
            if (PreferencesManager.getLoggedWithSkip() || PreferencesManager.isAutoLoginUser()) {
                listener.invoke(current.id, "no_access_to_like", null, null)
                return@setOnClickListener
            }

            Logger.log(TAG, "CommentLikeClicked, current.id ${current.id}, $likedByUser, $likes")

            // A null like state is treated like "not liked", so the first tap adds a like. The
            // count is only changed when the comment had one.
            if (likedByUser != true) {
                likedByUser = true
                holder.binding.commentLikeIv.setImageResource(R.drawable.ic_baseline_favorite_24)

                if (likes != null) {
                    likes = likes!! + 1
                    holder.binding.commentLikes.text = likes.toString()
                }

                current.isLikedByUser = likedByUser
                current.likes = likes
                listener.invoke(current.id, "add_like", null, null)
            } else {
                likedByUser = false
                holder.binding.commentLikeIv.setImageResource(R.drawable.favorite_icon)

                if (likes != null) {
                    likes = likes!! - 1
                    holder.binding.commentLikes.text = likes.toString()
                }

                current.isLikedByUser = likedByUser
                current.likes = likes
                listener.invoke(current.id, "delete_like", null, null)
            }
        }
    }

    /**
     * The button text doubles as a busy flag. While it reads the loading label, taps are ignored.
     * The next bind after the host pushes replies resets the text through setReplies and
     * handleRepliesVisibility.
     */
    private fun setShowRepliesButtonClick(current: Comment, holder: ViewHolder) {
        holder.binding.commentRepliesBtn.setOnClickListener {
            if (holder.binding.commentRepliesBtn.text == AppController.stringsMap["loading"]) {
                return@setOnClickListener
            } else {
                // Expanding only asks for replies. They appear once the host calls
                // addCommentReplies and the row is rebound with showRepliesMap set to true.
                if (current.isExpanded == false) {
                    showRepliesMap[current.id] = true
                    holder.binding.commentRepliesBtn.text = AppController.stringsMap["loading"]
                    current.isExpanded = true

                    listener.invoke(current.id, "get_replies", null, null)
                } else {
                    showRepliesMap[current.id] = false
                    current.isExpanded = false
                    setRepliesText(current.replies, holder.binding.commentRepliesBtn)
                    holder.binding.commentRepliesWrapper.visibility = View.GONE

                    // Collapsing sets this comment's entry to 0 in the stored replies paging map
                    // for the current screen.
                    val map = getRepliesMap()
                    map[current.id] = 0
                    setRepliesMap(map)
                }
            }
        }
    }

    /**
     * The same loading-text guard stops a second request while one is pending. The replies that
     * arrive are expected through addNewRepliesToAdapter.
     */
    private fun setLoadMoreRepliesClick(current: Comment, holder: ViewHolder) {
        holder.binding.commentsRepliesLoadMore.setOnClickListener {
            if (holder.binding.commentsRepliesLoadMore.text == AppController.stringsMap["loading"]) {
                return@setOnClickListener
            } else {
                holder.binding.commentsRepliesLoadMore.text = AppController.stringsMap["loading"]
                listener.invoke(current.id, "get_replies", null, null)
            }
        }
    }

    private fun setReplyButtonClick(current: Comment, holder: ViewHolder) {
        holder.binding.commentReplyBtn.setOnClickListener {
            // The comment's own id is passed as the parent id, so the host knows which thread the
            // reply belongs to.
            listener.invoke(current.id, "send_reply", current.profileName, current.id)
        }
    }

    /**
     * Only "story" and "community" have stored maps. For any other openedFrom an empty map is
     * returned, and setRepliesMap discards changes to it.
     */
    private fun getRepliesMap(): MutableMap<String, Int> {
        return when (openedFrom) {
            "story" -> PreferencesManager.getStoryCommentsRepliesPagingMap()
            "community" -> PreferencesManager.getTopicCommentsRepliesPagingMap()
            else -> mutableMapOf()
        }
    }

    private fun setRepliesMap(map: MutableMap<String, Int>) {
        when (openedFrom) {
            "story" -> PreferencesManager.saveStoryCommentsRepliesPagingMap(map)
            "community" -> PreferencesManager.saveTopicCommentsRepliesPagingMap(map)
            else -> {}
        }
    }

    /**
     * For example, a count of 1 gives the single-reply label, while 7 is put into the
     * show_more_replies pattern. A missing key leaves the text null.
     */
    private fun setRepliesText(repliesCount: Int, tv: TextView) {
        val text = if (repliesCount == 1) {
            AppController.stringsMap["view_one_more_reply"]
        } else {
            AppController.stringsMap["show_more_replies"]?.let { String.format(it, repliesCount) }
        }
        tv.text = text
    }

    /**
     * The child adapter's callbacks are wrapped so that each action also carries parentId, the
     * top-level comment the reply belongs to.
     */
    private fun setupAdapter(content: List<Comment>, holder: ViewHolder, parentId: String, highlightFirstReply: String?) {
        commentRepliesAdapter = CommentRepliesAdapter(
            comments = content as MutableList<Comment>,
            glide = glide,
            highlightReplyById = highlightFirstReply,
            context = context,
            listener = { comment: String, action: String, name: String? ->
                onAdapterClick(comment, action, name, parentId)
            },
            longClickListener = { comment: Comment, action: String ->
                onAdapterLongClick(comment, action, parentId)
            })
        holder.binding.commentRepliesRv.adapter = commentRepliesAdapter
        holder.binding.commentRepliesRv.layoutManager = LinearLayoutManager(context)
    }

    private fun onAdapterClick(id: String, action: String, name: String?, parentId: String?) {
        listener.invoke(id, action, name, parentId)
    }

    private fun onAdapterLongClick(comment: Comment, action: String, parentId: String?) {
        longClickListener.invoke(comment, action, parentId)
    }

    /**
     * Replaces the loaded replies instead of adding to them. After the row is notified, they are
     * shown only if showRepliesMap marks the comment as expanded.
     */
    fun addCommentReplies(content: List<Comment>, objectId: String, highlightFirstReply: String?=null) {
        val foundComment = comments.find { it.id == objectId }
        if (foundComment != null) {
            Logger.log(TAG, "addCommentReplies objectId $objectId")
            val index = comments.indexOf(foundComment)

            foundComment.commentReplies = content.toMutableList()
            foundComment.highlightReplyById = highlightFirstReply
            notifyItemChanged(index)
        }
    }

    /**
     * Appends a further page to the list already held by the comment. Nothing happens when no
     * replies were loaded first, so the first page must come through addCommentReplies.
     */
    fun addNewRepliesToAdapter(content: List<Comment>, objectId: String) {
        val foundComment = comments.find { it.id == objectId }
        if (foundComment != null) {
            val index = comments.indexOf(foundComment)
            val repliesList = foundComment.commentReplies
            if (!repliesList.isNullOrEmpty()) {
                Logger.log(TAG, "addNewRepliesToAdapter objectId $objectId")
                repliesList.addAll(content)
                foundComment.commentReplies = repliesList
                notifyItemChanged(index)
            }
        }
    }

    /**
     * The total count goes up by one, and the new reply is placed first in a fresh list ahead of
     * the loaded ones. For example, replies = 4 with 2 loaded becomes 5 with 3 loaded.
     */
    fun addCommentReply(replyInfo: ReplyInfo) {
        val foundComment = comments.find { it.id == replyInfo.commentId }
        val reply = replyInfo.reply
        if (foundComment != null && reply != null) {
            val index = comments.indexOf(foundComment)

            foundComment.replies += 1

            val repliesList = foundComment.commentReplies
            val newReplies = mutableListOf<Comment>()
            if (repliesList.isNullOrEmpty()) {
                newReplies.add(reply)
            } else {
                newReplies.add(0, reply)
                newReplies.addAll(repliesList)
            }

            foundComment.commentReplies = newReplies

            notifyItemChanged(index)
        }
    }

    /**
     * The total count is decreased even when the reply is not among the loaded ones. The loaded
     * list changes only when a reply with that id is found.
     */
    fun removeCommentReply(replyInfo: ReplyInfo) {
        val foundComment = comments.find { it.id == replyInfo.commentId }
        if (foundComment != null) {
            val index = comments.indexOf(foundComment)

            foundComment.replies -= 1

            val repliesList = foundComment.commentReplies
            Logger.log(TAG, "repliesList initial size ${repliesList?.size}")
            if (!repliesList.isNullOrEmpty()) {
                val foundReply = repliesList.find { it.id == replyInfo.replyId }
                if (foundReply != null) {
                    val replyIndex = repliesList.indexOf(foundReply)
                    repliesList.removeAt(replyIndex)
                    Logger.log(TAG, "repliesList size ${repliesList.size}")
                    if (repliesList.size > 0) {
                        foundComment.commentReplies = repliesList
                        notifyItemChanged(index)
                    } else {
                        foundComment.commentReplies = mutableListOf()
                        notifyItemChanged(index)
                    }
                }
            }
        }
    }

    /**
     * Clears the selection only in the most recently built reply adapter and redraws its
     * previously selected row.
     */
    fun deselectReply() {
        commentRepliesAdapter?.let {
            val lastPos = it.selectedPos
            it.selectedPos = -1
            it.notifyItemChanged(lastPos)
        }
    }

    /**
     * Comments whose ids are already in the adapter are skipped. Two entries with the same id
     * inside newComments are both added, since they are only compared against the existing list.
     */
    fun addNewComments(newComments: List<Comment>) {
        val commentsToAdd = mutableListOf<Comment>()
        newComments.forEach {
            val foundComment = comments.find { comment -> comment.id == it.id }
            if (foundComment == null) {
                Logger.log(TAG, "addNewComments foundComment null")
                commentsToAdd.add(it)
            }
        }

        commentsToAdd.forEach {
            showRepliesMap[it.id] = false
        }

        // New comments are appended at the end, and only the inserted range is notified, so
        // existing rows keep their positions.
        val pos: Int = comments.size
        comments.addAll(pos, commentsToAdd)
        notifyItemRangeInserted(pos, commentsToAdd.size)
    }

    fun removeComment(commentId: String) {
        val foundComment = comments.find { it.id == commentId }
        if (foundComment != null) {
            Logger.log(TAG, "removeComment foundComment true")
            val pos = comments.indexOf(foundComment)
            comments.removeAt(pos)
            notifyItemRemoved(pos)
        }
    }

    /**
     * The comment is placed at the top without an id check. Every existing row shifts down by one.
     */
    fun addNewComment(comment: Comment) {
        showRepliesMap[comment.id] = false
        comments.add(0, comment)
        notifyItemInserted(0)
    }

    override fun getItemCount(): Int = comments.size

    /**
     * Returns the adapter's own list, not a copy, so changes made by the caller also change what
     * the adapter shows.
     */
    fun getData() = comments
}
