/*
 * Shows and pages the comments of one community subtopic and lets the user post, reply, like,
 * delete and report. CommentsInfo from the arguments supplies the subtopic id and an optional
 * focus comment and reply. The fragment-scoped CommentsViewModel answers every request through
 * LiveData, and setupViewModel turns those answers into adapter edits. Comments load ten per page;
 * the adapter is built from the first non-empty page or posted comment, and later pages, posts and
 * deletions change it in place. Reply paging per comment is kept in PreferencesManager: a first
 * page resets it and onDestroy empties it.
 */
package com.garrilin.ui.fragments.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garrilin.R
import com.garrilin.adapter.comments.CommentsAdapter
import com.garrilin.adapter.stories.EmojisAdapter
import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.application.AppController.Companion.stringsMap
import com.garrilin.databinding.FragmentCommunityCommentsBinding
import com.garrilin.models.comments.Comment
import com.garrilin.models.community.CommentAnalyticsInfo
import com.garrilin.models.community.CommentsInfo
import com.garrilin.models.stories.PostComment
import com.garrilin.repositories.ResellerRepository
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.ui.fragments.BaseFragment
import com.garrilin.ui.fragments.stories.actions.report.ReportBottomSheetFragment
import com.garrilin.ui.layout.HorizontalSpaceItemDecoration
import com.garrilin.utils.KeyboardUtil
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.UserUtil
import com.garrilin.utils.applyDefaultResellerColor
import com.garrilin.utils.serializable
import com.garrilin.viewmodels.CommentsViewModel

/**
 * The comments of one community subtopic, over the topics list (back closes it). Opened from a
 * reply notification it carries commentId/replyId: that comment is asked for first and the reply
 * is highlighted among its replies. Same flow as the story comments sheet, paging replies in the
 * "community" map.
 */
class CommunityCommentsFragment : BaseFragment() {

    private var _binding: FragmentCommunityCommentsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; _binding is nulled in onDestroyView, so
     * reading binding outside that window throws.
     */
    private val binding get() = _binding!!
    private lateinit var commentsViewModel: CommentsViewModel
    /**
     * Null until the first non-empty page or a posted comment arrives, and set back to null on a
     * sort change or when the last comment is deleted. The observers use this null state to tell a
     * first page from a later one.
     */
    private var commentsAdapter: CommentsAdapter? = null
    private var commentsInfo: CommentsInfo? = null

    private var subTopicId = ""
    // Reply target; empty means the next post is a top-level comment
    private var commentId = ""
    private var profileName = ""

    /**
     * loadedAllComments stops further requests once a later page comes back empty or failed.
     * isLoadingPage blocks a second request until an answer arrives. pageCount is the next page
     * index, because loadFirstPage always asks for page 0.
     */
    private var loadedAllComments = false
    private var isLoadingPage = false
    private var pageCount = 1
    private var sort = "createdOn:desc"
    /**
     * Set when the view is created and used in onDestroyView to measure time spent.
     */
    private var openedAt = 0L

    companion object {
        @JvmStatic
        fun newInstance(comments: CommentsInfo) =
            CommunityCommentsFragment().apply {
                arguments = Bundle().apply { putSerializable("comments_info", comments) }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The type argument is inferred from commentsInfo. Without arguments, subTopicId stays
        // empty and no page is ever requested.
        commentsInfo = arguments?.serializable("comments_info")
        subTopicId = commentsInfo?.subTopicId ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCommunityCommentsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        openedAt = System.currentTimeMillis()
        binding.communityCommentsProgressBar.applyDefaultResellerColor(ResellerRepository.getCachedBasicReseller())
        setBackground(binding.communityCommentsRoot, requireContext())
        commentsViewModel = ViewModelProvider(this)[CommentsViewModel::class.java]

        // setupViewModel has to run before any request, since results reach the screen only
        // through its observers.
        setupViewModel()
        setProfileIcon()
        setClickListeners()
        setEmojiReactions()
        setScrollListener()
        // Admin-only subtopics are read-only here
        if (commentsInfo?.isAdminOnly == true) {
            binding.communityCommentsInputLl.visibility = View.GONE
            binding.communityCommentsReactionsRv.visibility = View.GONE
        }
        loadFirstPage()
    }

    private fun loadFirstPage() {
        if (subTopicId.isNotEmpty()) {
            // Page 0, ten items, the current sort, and the notification's commentId or null; the
            // scroll listener sends the same commentId with every later page.
            commentsViewModel.getComments(subTopicId, 0, 10, sort, commentsInfo?.commentId)
        }
    }

    private fun setScrollListener() {
        binding.communityCommentsRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // At the bottom edge the next page is asked for, once the previous one has arrived
                if (!recyclerView.canScrollVertically(1) && subTopicId.isNotEmpty() && !loadedAllComments && !isLoadingPage) {
                    isLoadingPage = true
                    // pageCount++ sends the current value and then advances it. For example, after
                    // page 0 the first hit at the bottom asks for page 1 and leaves pageCount at
                    // 2.
                    commentsViewModel.getComments(subTopicId, pageCount++, 10, sort, commentsInfo?.commentId)
                }
            }
        })
    }

    private fun setClickListeners() {
        binding.communityCommentsBackBtn.setOnClickListener {
            KeyboardUtil.hideKeyboard(requireActivity())
            requireActivity().supportFragmentManager.popBackStack()
        }
        binding.communityCommentsInputPost.setOnClickListener {
            KeyboardUtil.hideKeyboard(requireActivity())
            requireRegisteredUser(stringsMap["login_to_comment"]) { sendComment() }
        }
        binding.communityCommentsReplyingCloseBtn.setOnClickListener { clearReplyTarget() }
        // Newest first or oldest first; the list is loaded again from the first page
        binding.communityCommentsSort.setOnClickListener {
            sort = if (sort == "createdOn:desc") "createdOn:asc" else "createdOn:desc"
            binding.communityCommentsSortIcon.rotation = if (sort == "createdOn:desc") 0f else 180f
            // Dropping the adapter makes the next comments answer count as a first page, which
            // resets the replies paging map and builds a fresh list.
            commentsAdapter = null
            loadedAllComments = false
            pageCount = 1
            binding.communityCommentsRv.adapter = null
            binding.communityCommentsProgressBar.visibility = View.VISIBLE
            loadFirstPage()
        }
    }

    private fun sendComment() {
        val text = binding.communityCommentsInputText.text.toString()
        // Blank input sends nothing and keeps the reply target.
        if (text.isEmpty()) return
        val info = commentsInfo
        // A reply is prefixed with the target's name; for example, profileName X and text hi give
        // @X hi.
        val value = if (commentId.isEmpty()) text else "@$profileName $text"
        val postComment = PostComment(
            "TEXT", value, "SUBTOPIC", subTopicId, UserUtil.getUserProfileId(),
            UserUtil.getUserName(), UserUtil.getUserImage(),
            topicId = info?.topicId, topicTitle = info?.topicName,
            subTopicId = info?.subTopicId, subTopicTitle = info?.subTopicName
        )
        // commentId still holds the reply target here; clearReplyTarget runs only after both the
        // request and the analytics event have read it.
        if (commentId.isEmpty()) {
            commentsViewModel.sendComment(postComment)
        } else {
            commentsViewModel.sendCommentReply(commentId, postComment)
        }
        // For a top-level comment the empty commentId becomes null inside analyticsInfo, so the
        // event carries no parent id.
        SegmentEvents.communityCommentEvent(
            "Community Comment Sent",
            analyticsInfo(parentCommentId = commentId, type = if (commentId.isEmpty()) "comment" else "reply")
        )
        binding.communityCommentsInputText.text.clear()
        clearReplyTarget()
    }

    private fun setupViewModel() {
        commentsViewModel.comments.observe(viewLifecycleOwner) {
            // Every answer, failed ones included, releases the paging lock.
            isLoadingPage = false
            // With the first page shown, an empty or failed page ends the paging
            if (commentsAdapter != null) {
                if (it != null && it.content.isNotEmpty()) {
                    updatePagingMap(it.content, reset = false)
                    commentsAdapter!!.addNewComments(it.content)
                } else {
                    loadedAllComments = true
                }
            } else if (it != null && it.content.isNotEmpty()) {
                updatePagingMap(it.content, reset = true)
                setAdapter(it.content)
            } else {
                // A null or empty first page shows the empty state and hides the list and the
                // progress bar.
                showEmpty()
            }
        }

        commentsViewModel.commentAdded.observe(viewLifecycleOwner) {
            if (it != null) {
                // The new comment gets a page 0 entry, so its replies can be requested right away.
                updatePagingMap(listOf(it), reset = false)
                if (commentsAdapter != null) {
                    commentsAdapter!!.addNewComment(it)
                    binding.communityCommentsRv.scrollToPosition(0)
                } else {
                    // With no list yet, for example in an empty subtopic, the posted comment
                    // starts a fresh adapter.
                    setAdapter(mutableListOf(it))
                }
            } else {
                showCustomDialog(stringsMap["post_comment_failed"], stringsMap["something_went_wrong"], R.drawable.error_dialog_icon)
            }
        }

        commentsViewModel.commentDeleted.observe(viewLifecycleOwner) { deleted ->
            if (deleted != null && commentsAdapter != null) {
                commentsAdapter!!.removeComment(deleted.id)
                // The next comment builds a fresh adapter, which needs at least one comment
                if (commentsAdapter!!.getData().isEmpty()) {
                    commentsAdapter = null
                    showEmpty()
                }
            } else {
                showCustomDialog(stringsMap["delete_comment_failed"], stringsMap["something_went_wrong"], R.drawable.error_dialog_icon)
            }
        }

        commentsViewModel.commentReplies.observe(viewLifecycleOwner) {
            if (it != null && commentsAdapter != null) {
                // Page 0 opens the replies under a comment; higher pages append to replies already
                // shown.
                if (it.replies.pageable.pageNumber > 0) {
                    commentsAdapter!!.addNewRepliesToAdapter(it.replies.content, it.commentId)
                } else {
                    // The reply a notification points at is flashed when its comment's replies open
                    val highlight = commentsInfo?.replyId?.takeIf { _ -> it.commentId == commentsInfo?.commentId }
                    // The takeIf lambda ignores its argument and compares the replies' commentId
                    // with the notification's, so only the focused comment's first replies page
                    // gets a highlight id.
                    commentsAdapter!!.addCommentReplies(it.replies.content, it.commentId, highlight)
                }
            }
        }

        commentsViewModel.replyAdded.observe(viewLifecycleOwner) { reply ->
            if (reply != null && commentsAdapter != null) {
                commentsAdapter!!.addCommentReply(reply)
            } else {
                showCustomDialog(stringsMap["post_reply_failed"], stringsMap["something_went_wrong"], R.drawable.error_dialog_icon)
            }
        }

        commentsViewModel.replyDeleted.observe(viewLifecycleOwner) { reply ->
            if (reply != null && commentsAdapter != null) {
                commentsAdapter!!.removeCommentReply(reply)
            } else {
                showCustomDialog(stringsMap["delete_comment_reply_failed"], stringsMap["something_went_wrong"], R.drawable.error_dialog_icon)
            }
        }
    }

    private fun showEmpty() {
        binding.communityCommentsProgressBar.visibility = View.GONE
        binding.communityCommentsEmpty.visibility = View.VISIBLE
        binding.communityCommentsRv.visibility = View.GONE
    }

    /**
     * Per comment, the next replies page to ask for; a first page replaces the stored map.
     */
    private fun updatePagingMap(content: List<Comment>, reset: Boolean) {
        // With reset the stored map is discarded; otherwise new ids are merged into it. Each id
        // starts at page 0, which overwrites any existing entry for the same id.
        val pagingMap = if (reset) mutableMapOf() else PreferencesManager.getTopicCommentsRepliesPagingMap()
        content.forEach { pagingMap[it.id] = 0 }
        PreferencesManager.saveTopicCommentsRepliesPagingMap(pagingMap)
    }

    private fun setAdapter(content: List<Comment>) {
        // Null when there is no notification commentId; otherwise a pair of commentId and replyId
        // (the replyId may be null), which the adapter receives as its focus.
        val focus = commentsInfo?.commentId?.let { Pair<String?, String?>(it, commentsInfo?.replyId) }
        // The fifth argument is false only for admin-only subtopics. The two lambdas send taps and
        // long presses back to adaptersInteractor and adaptersLongClickInteractor.
        commentsAdapter = CommentsAdapter(
            content.toMutableList(),
            Glide.with(this),
            requireContext(),
            "community",
            commentsInfo?.isAdminOnly != true,
            focus,
            { commentId, type, profileName, parentId -> adaptersInteractor(commentId, type, profileName, parentId) },
            { comment: Comment, type: String, parentId: String? -> adaptersLongClickInteractor(comment, type, parentId) }
        )
        binding.communityCommentsEmpty.visibility = View.GONE
        binding.communityCommentsProgressBar.visibility = View.GONE
        binding.communityCommentsRv.visibility = View.VISIBLE
        binding.communityCommentsRv.adapter = commentsAdapter
        binding.communityCommentsRv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
    }

    /**
     * type is an action name coming from the adapter; names not listed here are ignored.
     */
    private fun adaptersInteractor(commentId: String, type: String, profileName: String?, parentId: String?) {
        when (type) {
            "item_click" -> {
                binding.communityCommentActionsWrapper.visibility = View.GONE
                clearSelection(parentId)
            }
            "add_like" -> commentsViewModel.likeObject(
                commentId, "COMMENT", "community", analyticsInfo(commentId, parentId, "like")
            )
            "delete_like" -> commentsViewModel.deleteLike(commentId)
            "no_access_to_like" -> showRegisterDialog(stringsMap["you_need_to_register_to_rate"])
            "send_reply" -> if (parentId != null) setReplyTarget(parentId, profileName)
            "get_replies" -> {
                val pagingMap = PreferencesManager.getTopicCommentsRepliesPagingMap()
                // A comment missing from the map gets no request. After a request the stored page
                // goes up by one, so a first tap sends page 0 and stores 1, and the next tap asks
                // for page 1.
                pagingMap[commentId]?.let { page ->
                    // The focused comment's first replies page starts at the reply it points at
                    val replyId = commentsInfo?.replyId?.takeIf { page == 0 && commentId == commentsInfo?.commentId }
                    commentsViewModel.getReplies(commentId, page, replyId)
                    pagingMap[commentId] = page + 1
                    PreferencesManager.saveTopicCommentsRepliesPagingMap(pagingMap)
                }
            }
        }
    }

    private fun adaptersLongClickInteractor(comment: Comment, type: String, parentId: String?) {
        if (type != "comment_actions") return
        // The author of the comment sees delete, everyone else sees report.
        val own = comment.profileId == UserUtil.getUserProfileId()
        binding.communityCommentDeleteIv.visibility = if (own) View.VISIBLE else View.GONE
        binding.communityCommentReportIv.visibility = if (own) View.GONE else View.VISIBLE
        // Set again on every long press, so they act on the comment pressed last
        binding.communityCommentDeleteIv.setOnClickListener {
            showCustomDialog(
                title = stringsMap["delete_comment_are_you_sure"],
                firstButtonText = stringsMap["yes"],
                secondButtonText = stringsMap["no"],
                button_one_click = {
                    (requireActivity().supportFragmentManager.findFragmentByTag("custom_dialog_tag") as CustomDialog?)?.dismiss()
                    commentsViewModel.deleteComment(comment.id, parentId, comment.replies)
                }
            )
            binding.communityCommentActionsWrapper.visibility = View.GONE
            clearSelection(parentId)
        }
        binding.communityCommentReportIv.setOnClickListener {
            // Users who skipped login and were signed in automatically are asked to register
            // instead of reporting.
            if (PreferencesManager.getLoggedWithSkip() && PreferencesManager.isAutoLoginUser()) {
                showRegisterDialog(stringsMap["login_to_report"])
            } else {
                ReportBottomSheetFragment
                    .newInstance(comment.id, "community_comment", null, analyticsInfo(comment.id, parentId, "report"))
                    .show(requireActivity().supportFragmentManager, "ReportBottomSheetFragmentTAG")
            }
            binding.communityCommentActionsWrapper.visibility = View.GONE
            clearSelection(parentId)
        }
        // The actions bar is shown only after both listeners have been bound to this comment.
        binding.communityCommentActionsWrapper.visibility = View.VISIBLE
    }

    // A null parentId means a top-level comment was selected; otherwise a reply
    private fun clearSelection(parentId: String?) {
        commentsAdapter?.let {
            if (parentId == null) {
                // The previously selected row is redrawn after selectedPos is cleared, so its
                // highlight goes away.
                val prevPosition = it.selectedPos
                it.selectedPos = -1
                it.notifyItemChanged(prevPosition)
            } else {
                it.deselectReply()
            }
        }
    }

    private fun setReplyTarget(commentId: String, profileName: String?) {
        // A null or empty name leaves no target, so the next post stays a top-level comment.
        if (profileName.isNullOrEmpty()) return
        binding.communityCommentsReplyingTv.text = "${stringsMap["replying_to"]} $profileName"
        binding.communityCommentsReplyingWrapper.visibility = View.VISIBLE
        binding.communityCommentsInputWrapper.setBackgroundResource(R.drawable.half_rounded_text_input)
        binding.communityCommentsInputText.requestFocus()
        this.commentId = commentId
        this.profileName = profileName
    }

    private fun clearReplyTarget() {
        binding.communityCommentsReplyingWrapper.visibility = View.GONE
        binding.communityCommentsInputWrapper.setBackgroundResource(R.drawable.rounded_text_input)
        commentId = ""
        profileName = ""
    }

    private fun setEmojiReactions() {
        val emojis = listOf("❤️", "🙌", "🔥", "👏", "😢", "😍", "😯", "😂", "😄", "👍")
        val adapter = EmojisAdapter(emojis) { emoji ->
            binding.communityCommentsInputText.append(emoji)
            binding.communityCommentsInputText.requestFocus()
        }
        binding.communityCommentsReactionsRv.addItemDecoration(
            HorizontalSpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.margin_padding_size_xlarge))
        )
        binding.communityCommentsReactionsRv.adapter = adapter
        binding.communityCommentsReactionsRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    private fun setProfileIcon() {
        val image = UserUtil.getUserImage()
        // An empty image path falls back to the default account icon.
        if (image.isNotEmpty()) {
            Glide.with(this).load(image).into(binding.communityCommentsProfileIv)
        } else {
            binding.communityCommentsProfileIv.setImageResource(R.drawable.ic_baseline_account_circle_24)
        }
    }

    /**
     * Every parameter defaults to null, and the topic and subtopic fields are read from
     * commentsInfo on each call. takeIf turns an empty parent id into null.
     */
    private fun analyticsInfo(commentId: String? = null, parentCommentId: String? = null, type: String? = null, timeSpent: Long? = null) =
        CommentAnalyticsInfo(
            commentsInfo?.topicId, commentsInfo?.topicNameForAnalytics,
            commentsInfo?.subTopicId, commentsInfo?.subTopicNameForAnalytics,
            commentId, parentCommentId?.takeIf { it.isNotEmpty() }, timeSpent, type
        )

    override fun populateTexts() {
        // Falls back to the generic comments title when the subtopic has no name.
        binding.communityCommentsTv.text = commentsInfo?.subTopicName ?: stringsMap["comments"]
        binding.communityCommentsEmpty.text = stringsMap["no_comments"]
        binding.communityCommentsInputText.hint = stringsMap["add_comment"]
        binding.communityCommentsInputPost.text = stringsMap["post"]
        binding.communityCommentSelectedTv.text = stringsMap["comment_selected"]
        binding.communityCommentsSortTv.text = stringsMap["sort_by"]
    }

    /**
     * The view event is sent before the binding is cleared. Integer division truncates, so 1999 ms
     * counts as 1 second.
     */
    override fun onDestroyView() {
        // Seconds spent reading this subtopic
        SegmentEvents.communitySubTopicViewed(analyticsInfo(timeSpent = (System.currentTimeMillis() - openedAt) / 1000))
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The replies paging map lives in preferences; it must not carry into the next subtopic
        PreferencesManager.saveTopicCommentsRepliesPagingMap(mutableMapOf())
    }
}
