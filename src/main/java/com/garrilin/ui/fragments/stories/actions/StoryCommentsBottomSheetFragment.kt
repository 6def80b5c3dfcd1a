/*
 * Shows a story's comments in a bottom sheet, lets the user post comments and replies, like,
 * delete or report them, and keeps the story's comment count in the activity-scoped
 * StoriesViewModel in step. The story comes in as a parcelable argument and is kept in instance
 * state. onViewCreated wires the view models, loads the first ten comments and installs the scroll
 * listener that asks for later pages. Server results come back through LiveData observers in
 * setupViewModel, which build or update the CommentsAdapter; the adapter calls back into
 * adaptersInteractor and adaptersLongClickInteractor with string event types. Reply paging is
 * tracked per comment in a map stored through PreferencesManager and emptied when the fragment is
 * destroyed.
 */
package com.garrilin.ui.fragments.stories.actions

import android.graphics.drawable.Drawable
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
import com.garrilin.databinding.FragmentStoryCommentsBottomSheetBinding
import com.garrilin.models.analytics.AnalyticsStoryParams
import com.garrilin.models.comments.Comment
import com.garrilin.models.stories.CommentsCount
import com.garrilin.models.stories.PostComment
import com.garrilin.models.stories.StoryResponse
import com.garrilin.repositories.ResellerRepository
import com.garrilin.ui.dialogs.CustomDialog
import com.garrilin.ui.fragments.BaseBottomSheetDialogFragment
import com.garrilin.ui.fragments.stories.actions.report.ReportBottomSheetFragment
import com.garrilin.ui.layout.HorizontalSpaceItemDecoration
import com.garrilin.utils.DeviceUtil
import com.garrilin.utils.KeyboardUtil
import com.garrilin.utils.Logger
import com.garrilin.utils.PreferencesManager
import com.garrilin.utils.StoriesUtil
import com.garrilin.utils.UserUtil
import com.garrilin.utils.applyDefaultResellerColor
import com.garrilin.utils.parcelable
import com.garrilin.viewmodels.CommentsViewModel
import com.garrilin.viewmodels.StoriesViewModel
import com.garrilin.viewmodels.UserViewModel

class StoryCommentsBottomSheetFragment : BaseBottomSheetDialogFragment() {
    private val logTag = javaClass.simpleName
    private lateinit var commentsViewModel: CommentsViewModel
    private lateinit var storiesViewModelActivity: StoriesViewModel
    private lateinit var globalUserViewModel: UserViewModel
    private var commentsAdapter: CommentsAdapter? = null
    private var _binding: FragmentStoryCommentsBottomSheetBinding? = null
    /**
     * Throws if read while _binding is null, so it may only be used once onCreateView has inflated
     * the layout.
     */
    private val binding get() = _binding!!
    private var story: StoryResponse? = null

    /**
     * Stays empty when no story was passed, and every comment request is guarded by a non-empty
     * check on it.
     */
    private var storyId = ""
    /**
     * The comment being replied to, together with profileName; both empty means the input posts a
     * new top-level comment, both set means it posts a reply.
     */
    private var commentId = ""
    private var profileName = ""

    /**
     * Set once a later page comes back empty while an adapter exists; from then on the scroll
     * listener stops asking for pages.
     */
    private var loadedAllComments = false
    private var isLoadingPage = false
    /**
     * Next page for the scroll listener. It starts at 1 because onViewCreated already asks for
     * page 0.
     */
    private var pageCount = 1
    /**
     * Sent with every page request and never reassigned here, so pages are newest first.
     */
    private var sort = "createdOn:desc"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the story passed by newInstance under the "story" key. A null parcelable leaves
        // storyId empty.
        arguments?.let { bundle ->
            if (bundle.containsKey("story")) {
                val storyTemp =
                    bundle.parcelable<StoryResponse>("story")
                storyTemp?.let {
                    storyId = storyTemp.id
                    story = storyTemp
                }
            }

            // The arguments are cleared after reading; the story is kept in the saved instance
            // state so a recreated fragment still has its storyId.
            bundle.clear()
        }
        // Runs after the argument read, so on recreation the saved story takes over from the
        // arguments, which were cleared.
        savedInstanceState?.parcelable<StoryResponse>("story")?.let {
            storyId = it.id
            story = it
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Puts the story back under the same "story" key that onCreate reads. A null story is
        // stored as null.
        outState.putParcelable("story", story)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentStoryCommentsBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.storyCommentsProgressBar.applyDefaultResellerColor(ResellerRepository.getCachedBasicReseller())

        // CommentsViewModel is scoped to this fragment, while the stories and user view models are
        // taken from the activity so count changes and profile updates are shared with other
        // screens.
        commentsViewModel = ViewModelProvider(this)[CommentsViewModel::class.java]
        storiesViewModelActivity = ViewModelProvider(requireActivity())[StoriesViewModel::class.java]
        globalUserViewModel = ViewModelProvider(requireActivity())[UserViewModel::class.java]

        // The observers are registered before the first getComments call below, so the reply to
        // that call is delivered to them.
        setupViewModel()
        setProfileIcon()
        setClicksListeners()
        setupCommentsRvHeight()

        if (storyId.isNotEmpty()) {
            // First page is page 0 with ten comments. Later pages come from the scroll listener
            // starting at page 1.
            commentsViewModel.getComments(storyId, 0, 10, sort)
        }

        val card: Drawable = binding.storyCommentsRoot.background
        setDrawableBackground(card, requireContext())

        setEmojiReactions()

        setScrollListener()
    }

    private fun setScrollListener() {
        binding.storyCommentsRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false only when the list cannot move further down, so
                // a request is made when the user reaches the bottom.
                if (!recyclerView.canScrollVertically(1)
                        && storyId.isNotEmpty()
                        && !loadedAllComments
                        && !isLoadingPage
                ) {
                    Logger.log(logTag, "onScrollStateChanged")
                    // The post-increment sends the current page and advances the counter at once,
                    // e.g. pages 1, 2, 3 on successive bottom hits. isLoadingPage holds back the
                    // next request until the page asked for has arrived.
                    isLoadingPage = true
                    commentsViewModel.getComments(storyId, pageCount++, 10, sort)
                }
            }
        })
    }

    private fun setClicksListeners() {
        binding.storyCommentsInputPost.setOnClickListener {
            KeyboardUtil.hideKeyboard(requireActivity())
            // Hands sendComment to requireRegisteredUser together with the login_to_comment text.
            requireRegisteredUser(stringsMap["login_to_comment"]) { sendComment() }
        }
    }

    private fun sendComment() {
        val commentText = binding.storyCommentsInputText.text.toString()
        // Empty input does nothing. Otherwise the text goes out either as a new comment or, if a
        // reply target is set, as a reply.
        if (commentText.isNotEmpty()) {
            if (commentId.isEmpty()) {
                val postComment = PostComment(
                    "TEXT", commentText, "STORY", storyId, UserUtil.getUserProfileId(),
                    (UserUtil.getUserName()), UserUtil.getUserImage()
                )
                commentsViewModel.sendComment(postComment)
                binding.storyCommentsInputText.text.clear()
            } else {
                val postComment = PostComment(
                    "TEXT", "@$profileName $commentText", "STORY",
                    storyId, UserUtil.getUserProfileId(),
                    (UserUtil.getUserName()), UserUtil.getUserImage()
                )
                commentsViewModel.sendCommentReply(commentId, postComment)
                binding.storyCommentsInputText.text.clear()
                // Clearing the reply target and hiding the replying banner returns the input to
                // new-comment mode for the next send.
                profileName = ""
                commentId = ""

                binding.storyCommentsReplyingWrapper.visibility = View.GONE
                binding.storyCommentsInputWrapper.setBackgroundResource(R.drawable.rounded_text_input)
            }
        }
    }

    private fun setupViewModel() {
        commentsViewModel.comments.observe(viewLifecycleOwner) {
            // Any answer, empty or not, ends the page request so the scroll listener may ask
            // again.
            isLoadingPage = false
            // An existing adapter means this is a later page: rows are appended, or an empty page
            // marks the end of the list. No adapter means it is the first load.
            if (commentsAdapter != null) {
                if (it != null && it.content.isNotEmpty()) {
                    updatePagingMap(it.content)
                    val prevPosition = commentsAdapter!!.itemCount
                    commentsAdapter!!.addNewComments(it.content)
                    // Scrolls to one past the old row count, e.g. with 10 rows before the append
                    // it scrolls to position 11.
                    binding.storyCommentsRv.scrollToPosition(prevPosition + 1)
                } else {
                    loadedAllComments = true
                }
            } else if (it != null && it.content.isNotEmpty()) {
                // On the first load the reply paging map is replaced, so no entries from an
                // earlier story remain.
                setupPagingMap(it.content)
                setAdapter(it.content)
            } else {
                // The first load came back null or empty, so the empty text replaces the spinner
                // and list.
                binding.storyCommentsProgressBar.visibility = View.GONE
                binding.storyCommentsEmpty.visibility = View.VISIBLE
                binding.storyCommentsRv.visibility = View.GONE
            }
        }

        commentsViewModel.commentAdded.observe(viewLifecycleOwner) { it ->
            if (it != null) {
                // Analytics use only the first category id, with its name looked up in the
                // activity's StoriesViewModel.
                val categoryId = story?.categoryIds?.firstOrNull()

                val categoryName = categoryId?.let { id ->
                    storiesViewModelActivity.getCategoryById(id)?.name
                }

                val params =
                    AnalyticsStoryParams(
                        storyId,
                        story?.desc,
                        categoryId,
                        categoryName,
                        StoriesUtil.getTags(story?.tags, story?.desc)
                    )

                SegmentEvents.storyEvent("Reel Comment Sent", params)

                val commentsList = mutableListOf(it)
                // The new comment gets a reply-paging entry at 0 so "get_replies" works for it
                // too.
                updatePagingMap(commentsList)

                if (commentsAdapter != null) {
                    // New comments are inserted at the top, so the list scrolls to position 0 to
                    // show it.
                    commentsAdapter!!.addNewComment(it)
                    binding.storyCommentsRv.scrollToPosition(0)

                    val commentCountIncreased = CommentsCount(storyId, add = true)
                    storiesViewModelActivity.increaseCommentsCount(commentCountIncreased)
                } else {
                    val list = mutableListOf(it)
                    // With no adapter yet, for example when the story had no comments or the last
                    // one was deleted, a new adapter is built holding only this comment.
                    setAdapter(list)

                    val commentCountIncreased = CommentsCount(storyId, add = true)
                    storiesViewModelActivity.increaseCommentsCount(commentCountIncreased)
                }

            } else {
                // A null result from the view model means posting failed.
                showCustomDialog(
                    stringsMap["post_comment_failed"],
                    stringsMap["something_went_wrong"],
                    R.drawable.error_dialog_icon
                )
            }
        }

        commentsViewModel.commentDeleted.observe(viewLifecycleOwner) { deleted ->
            if (deleted != null && commentsAdapter != null) {
                val adapter = commentsAdapter!!
                adapter.removeComment(deleted.id)

                // When the last comment is gone the adapter reference is dropped. The next added
                // comment then goes through setAdapter again and the empty text is shown
                // meanwhile.
                if (adapter.getData().size == 0) {
                    commentsAdapter = null
                    binding.storyCommentsEmpty.visibility = View.VISIBLE
                    binding.storyCommentsRv.visibility = View.GONE
                }

                val replies = deleted.replies

                // The count goes down by the comment plus its replies, e.g. a comment with 3
                // replies passes 4.
                val commentCountDecreased =
                    CommentsCount(storyId, false, replies + 1)
                storiesViewModelActivity.increaseCommentsCount(commentCountDecreased)
            } else {
                showCustomDialog(
                    stringsMap["delete_comment_failed"],
                    stringsMap["something_went_wrong"],
                    R.drawable.error_dialog_icon
                )
            }
        }

        commentsViewModel.commentReplies.observe(viewLifecycleOwner) {
            if (it != null && commentsAdapter != null) {
                // Page 0 sets a comment's first batch of replies, while higher pages append to the
                // replies it already has.
                if (it.replies.pageable.pageNumber > 0) {
                    commentsAdapter!!.addNewRepliesToAdapter(it.replies.content, it.commentId)
                } else {
                    commentsAdapter!!.addCommentReplies(it.replies.content, it.commentId)
                }
            }
        }

        commentsViewModel.replyAdded.observe(viewLifecycleOwner) { commentReply ->
            if (commentReply != null && commentsAdapter != null) {
                commentsAdapter!!.addCommentReply(commentReply)
                // A reply adds one to the story's count with the same call used for new comments.
                val commentCountIncreased = CommentsCount(storyId, true)
                storiesViewModelActivity.increaseCommentsCount(commentCountIncreased)
            } else {
                showCustomDialog(
                    stringsMap["post_reply_failed"],
                    stringsMap["something_went_wrong"],
                    R.drawable.error_dialog_icon
                )
            }
        }

        commentsViewModel.replyDeleted.observe(viewLifecycleOwner) { commentReply ->
            if (commentReply != null && commentsAdapter != null) {
                commentsAdapter!!.removeCommentReply(commentReply)

                // Removing a reply lowers the count by one, with add set to false and no amount
                // passed.
                val commentCountDecreased = CommentsCount(storyId, false)
                storiesViewModelActivity.increaseCommentsCount(commentCountDecreased)
            } else {
                showCustomDialog(
                    stringsMap["delete_comment_reply_failed"],
                    stringsMap["something_went_wrong"],
                    R.drawable.error_dialog_icon
                )
            }
        }

        // Reloads the avatar next to the input whenever the shared user data changes its image.
        globalUserViewModel.userUpdate.observe(viewLifecycleOwner) { user ->
            user?.image?.let {
                Glide.with(requireContext())
                    .load(it)
                    .into(binding.storyCommentsProfileIv)
            }
        }
    }

    /**
     * Maps each comment id to reply page 0 and overwrites the stored map, so only these comments
     * have entries.
     */
    private fun setupPagingMap(content: List<Comment>) {
        val pagingMap = mutableMapOf<String, Int>()
        for (comment in content) {
            pagingMap[comment.id] = 0
        }
        PreferencesManager.saveStoryCommentsRepliesPagingMap(pagingMap)
    }

    /**
     * Merges into the stored map. An id already present is reset to page 0.
     */
    private fun updatePagingMap(content: List<Comment>) {
        val pagingMap = PreferencesManager.getStoryCommentsRepliesPagingMap()
        for (comment in content) {
            pagingMap[comment.id] = 0
        }
        PreferencesManager.saveStoryCommentsRepliesPagingMap(pagingMap)
    }

    /**
     * The adapter gets the list itself, cast to MutableList, and the two lambdas route its click
     * and long-click events to this fragment.
     */
    private fun setAdapter(content: List<Comment>) {
        commentsAdapter = CommentsAdapter(
            content as MutableList<Comment>,
            Glide.with(this),
            requireContext(),
            "story",
            true,
            null,
            {commentId, type, profileName, parentId ->
                adaptersInteractor(commentId, type, profileName, parentId)
            },
            { comment: Comment, type: String, parentId: String? ->
                adaptersLongClickInteractor(comment, type, parentId)
            }
        )

        binding.storyCommentsEmpty.visibility = View.GONE
        binding.storyCommentsRv.visibility = View.VISIBLE
        binding.storyCommentsProgressBar.visibility = View.GONE

        binding.storyCommentsRv.adapter = commentsAdapter
        binding.storyCommentsRv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
    }

    /**
     * Dispatches adapter events by their type string. Unknown types are ignored.
     */
    private fun adaptersInteractor(commentId: String, type: String, profileName: String?, parentId: String?) {
        when (type) {
            "item_click" -> {
                // A plain tap closes the action bar and clears the selection: selectedPos -1 and a
                // redraw of the old row for a top-level comment, or deselectReply when the item is
                // a reply.
                binding.commentActionsWrapper.visibility = View.GONE

                commentsAdapter?.let {
                    if (parentId == null) {
                        val prevPosition = it.selectedPos
                        it.selectedPos = -1
                        it.notifyItemChanged(prevPosition)
                    } else {
                        it.deselectReply()
                    }
                }
            }

            "add_like" -> commentsViewModel.likeObject(commentId, "COMMENT", "story")
            "delete_like" -> commentsViewModel.deleteLike(commentId)
            "no_access_to_like" -> showRegisterDialog(stringsMap["you_need_to_register_to_rate"])
            "send_reply" -> {
                // Only events that carry a parent id put the input into reply mode.
                if (parentId != null) {
                    sendCommentReply(parentId, profileName)
                }
            }

            "get_replies" -> {
                // Asks for the next reply page of this comment and stores page + 1, e.g. the first
                // tap asks for page 0 and stores 1. A comment with no entry in the map gets no
                // request.
                val commentsRepliesPagingMap = PreferencesManager.getStoryCommentsRepliesPagingMap()
                val pageCount = commentsRepliesPagingMap[commentId]
                pageCount?.let {
                    commentsViewModel.getReplies(commentId, it)
                    commentsRepliesPagingMap[commentId] = it + 1
                    PreferencesManager.saveStoryCommentsRepliesPagingMap(commentsRepliesPagingMap)
                }
            }
        }
    }

    /**
     * A long press on a comment opens the action bar. The owner of the comment sees delete;
     * everyone else sees report.
     */
    private fun adaptersLongClickInteractor(comment: Comment, type: String, parentId: String?) {
        if (type == "comment_actions") {
            if (comment.profileId == UserUtil.getUserProfileId()) {
                binding.commentDeleteIv.visibility = View.VISIBLE
                binding.commentReportIv.visibility = View.GONE
            } else {
                binding.commentDeleteIv.visibility = View.GONE
                binding.commentReportIv.visibility = View.VISIBLE
            }

            // The listeners are set again on every long press, so they always act on the comment
            // that was pressed last.
            binding.commentDeleteIv.setOnClickListener {
                handleDeleteCommentClick(comment, parentId)
                binding.commentActionsWrapper.visibility = View.GONE

                commentsAdapter?.let {
                    if (parentId == null) {
                        val prevPosition = it.selectedPos
                        it.selectedPos = -1
                        it.notifyItemChanged(prevPosition)
                    } else {
                        it.deselectReply()
                    }
                }
            }

            binding.commentReportIv.setOnClickListener {
                // Users who skipped login and were logged in automatically are asked to register
                // instead of reporting.
                if (PreferencesManager.getLoggedWithSkip() && PreferencesManager.isAutoLoginUser()) {
                    showRegisterDialog(stringsMap["login_to_report"])
                } else {
                    handleReportCommentClick(comment.id)
                }
                binding.commentActionsWrapper.visibility = View.GONE

                commentsAdapter?.let {
                    if (parentId == null) {
                        val prevPosition = it.selectedPos
                        it.selectedPos = -1
                        it.notifyItemChanged(prevPosition)
                    } else {
                        it.deselectReply()
                    }
                }
            }

            binding.commentActionsWrapper.visibility = View.VISIBLE
        }
    }

    private fun handleReportCommentClick(commentId: String) {
        ReportBottomSheetFragment
            .newInstance(commentId, "comment", story, null)
            .show(requireActivity().supportFragmentManager, "ReportBottomSheetFragmentTAG")
    }

    /**
     * Nothing is deleted until the user taps yes in the confirmation dialog.
     */
    private fun handleDeleteCommentClick(comment: Comment, parentId: String?) {
        showCustomDialog(
            title = stringsMap["delete_comment_are_you_sure"],
            firstButtonText = stringsMap["yes"],
            secondButtonText = stringsMap["no"],
            button_one_click = { deleteCommentYesClick(comment, parentId) }
        )
    }

    private fun deleteCommentYesClick(comment: Comment, parentId: String?) {
        // dismiss dialog
        val customDialog =
            requireActivity().supportFragmentManager.findFragmentByTag("custom_dialog_tag")
                    as CustomDialog?
        customDialog?.dismiss()

        // The reply count is passed along with the ids, and parentId tells whether a reply or a
        // top-level comment is deleted.
        commentsViewModel.deleteComment(comment.id, parentId, comment.replies)
    }

    private fun sendCommentReply(commentId: String, profileName: String?) {
        // A null or empty name leaves the input in new-comment mode, because sendComment checks
        // commentId only.
        if (!profileName.isNullOrEmpty()) {
            binding.storyCommentsReplyingTv.text = "${stringsMap["replying_to"]} $profileName"
            binding.storyCommentsReplyingWrapper.visibility = View.VISIBLE
            binding.storyCommentsInputWrapper.setBackgroundResource(R.drawable.half_rounded_text_input)
            binding.storyCommentsInputText.requestFocus()
            // Stores the target that sendComment reads on the next post.
            this.commentId = commentId
            this.profileName = profileName
            setCloseButtonClick()
        }
    }

    private fun setCloseButtonClick() {
        // The close button drops the reply target without sending, returning the input to
        // new-comment mode.
        binding.storyCommentsReplyingCloseBtn.setOnClickListener {
            binding.storyCommentsReplyingWrapper.visibility = View.GONE
            binding.storyCommentsInputWrapper.setBackgroundResource(R.drawable.rounded_text_input)
            commentId = ""
            profileName = ""
        }
    }

    private fun setEmojiReactions() {
        val emojis =
            listOf("❤️", "🙌", "🔥", "👏", "😢", "😍", "😯", "😂", "😄", "👍")
        // Tapping an emoji appends it at the end of the input text and focuses the field. It does
        // not post.
        val adapter = EmojisAdapter(emojis) { emoji ->
            binding.storyCommentsInputText.append(emoji)
            binding.storyCommentsInputText.requestFocus()
        }

        val spacingInPixels = resources.getDimensionPixelSize(R.dimen.margin_padding_size_xlarge)
        binding.storyCommentsReactionsRv.addItemDecoration(
            HorizontalSpaceItemDecoration(
                spacingInPixels
            )
        )

        binding.storyCommentsReactionsRv.adapter = adapter
        binding.storyCommentsReactionsRv.layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    private fun setProfileIcon() {
        // Avatar sources are tried in order: the last logged-in account profile, the user's first
        // account profile, the user's own image, then a default icon. The first one with an image
        // wins.
        val lastLoggedInAccountProfile = PreferencesManager.getLastLoggedInAccountProfile()
        if (lastLoggedInAccountProfile != null && !lastLoggedInAccountProfile.image.isNullOrEmpty()) {
            Glide
                .with(this)
                .load(lastLoggedInAccountProfile.image)
                .into(binding.storyCommentsProfileIv)

            return
        }

        val user = PreferencesManager.getUser()
        if (user?.accountProfiles != null && user.accountProfiles.isNotEmpty() && !user.accountProfiles[0].image.isNullOrEmpty()) {
            // The first account profile is cached as the last logged-in profile, so later opens
            // take the first branch.
            PreferencesManager.putLastLoggedInAccountProfile(user.accountProfiles[0])

            Glide
                .with(this)
                .load(user.accountProfiles[0].image)
                .into(binding.storyCommentsProfileIv)

            return
        }

        if (user?.image != null && !user.image.isNullOrEmpty()) {
            Glide
                .with(this)
                .load(user.image)
                .into(binding.storyCommentsProfileIv)

            return
        }

        Glide
            .with(this)
            .load(R.drawable.ic_baseline_account_circle_24)
            .into(binding.storyCommentsProfileIv)
    }

    /**
     * Fills the labels and hint from stringsMap.
     */
    override fun populateTexts() {
        binding.storyCommentsTv.text = stringsMap["comments"]
        binding.storyCommentsEmpty.text = stringsMap["no_comments"]
        binding.storyCommentsInputText.hint = stringsMap["add_comment"]
        binding.storyCommentsInputPost.text = stringsMap["post"]
        binding.storyCommentSelectedTv.text = stringsMap["comment_selected"]
    }

    private fun setupCommentsRvHeight() {
        activity?.let {
            // The list area takes the screen height divided by 2.8, e.g. 2240 px gives 800 px.
            val height = DeviceUtil.getScreenHeight(it) / 2.8
            val params = binding.storyCommentsSectionWrapper.layoutParams
            params.height = height.toInt()

            binding.storyCommentsSectionWrapper.layoutParams = params
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Empties the stored reply paging map so the next comments sheet starts without page
        // counts from this story.
        PreferencesManager.saveStoryCommentsRepliesPagingMap(mutableMapOf())
    }

    companion object {
        const val TAG = "StoryCommentsBottomSheetFragment"

        /**
         * Puts the story under the "story" key, which onCreate reads and then clears from the
         * arguments.
         */
        fun newInstance(story: StoryResponse): StoryCommentsBottomSheetFragment {
            val args = Bundle()
            args.putParcelable("story", story)

            val fragment = StoryCommentsBottomSheetFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
