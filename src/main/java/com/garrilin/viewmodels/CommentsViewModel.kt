/*
 * Connects a comments screen to CommentsRepository. Each public method launches a coroutine in
 * viewModelScope and calls one repository function. Loads, sends and deletes then post their
 * result into a private MutableLiveData, which is exposed read-only through a LiveData field. The
 * like and unlike calls post nothing. Results arrive through postValue, so observers receive them
 * on the main thread, and if several results for one field land close together, observers may see
 * only the latest.
 */
package com.garrilin.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garrilin.models.comments.Comment
import com.garrilin.models.comments.ReplyInfo
import com.garrilin.models.community.CommentAnalyticsInfo
import com.garrilin.models.stories.CommentInfo
import com.garrilin.models.stories.Comments
import com.garrilin.models.stories.PostComment
import com.garrilin.models.stories.RepliesInfo
import com.garrilin.repositories.CommentsRepository
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class CommentsViewModel : ViewModel() {

    private val TAG: String = CommentsViewModel::class.java.simpleName

    /**
     * Refers to the CommentsRepository object itself rather than creating an instance.
     */
    private val commentsRepository = CommentsRepository

    private val _comments = MutableLiveData<Comments>()
    val comments: LiveData<Comments> = _comments

    private val _commentReplies = MutableLiveData<RepliesInfo>()
    val commentReplies: LiveData<RepliesInfo> = _commentReplies

    private val _commentAdded = MutableLiveData<Comment?>()
    val commentAdded: LiveData<Comment?> = _commentAdded

    private val _replyAdded = MutableLiveData<ReplyInfo>()
    val replyAdded: LiveData<ReplyInfo> = _replyAdded

    /**
     * Null means the repository reported failure deleting a top-level comment; _replyDeleted uses
     * null the same way for replies.
     */
    private val _commentDeleted = MutableLiveData<CommentInfo?>()
    val commentDeleted: LiveData<CommentInfo?> = _commentDeleted

    private val _replyDeleted = MutableLiveData<ReplyInfo?>()
    val replyDeleted: LiveData<ReplyInfo?> = _replyDeleted

    /**
     * First element is the result of fetching commentId, second the result of fetching replyId.
     */
    private val _comment = MutableLiveData<Pair<Comment?, Comment?>>()
    val comment: LiveData<Pair<Comment?, Comment?>> = _comment

    /**
     * Each finished load replaces the whole value of comments rather than adding to the previous
     * page.
     */
    fun getComments(id: String, page: Int, size: Int, sortBy: String, commentId: String? = null) {
        viewModelScope.launch {
            val comments =
                commentsRepository.getObjectComments(id, page, size, sortBy, commentId)
            _comments.postValue(comments)
        }
    }

    fun getReplies(id: String, page: Int, replyId: String? = null) {
        viewModelScope.launch {
            val replies = commentsRepository.getReplies(id, page, replyId)
            _commentReplies.postValue(replies)
        }
    }

    fun sendComment(body: PostComment) {
        viewModelScope.launch {
            val newComment = commentsRepository.sendComment(body)
            _commentAdded.postValue(newComment)
        }
    }

    fun sendCommentReply(commentId: String, body: PostComment) {
        viewModelScope.launch {
            val replyInfo = commentsRepository.sendCommentReply(commentId, body)
            _replyAdded.postValue(replyInfo)
        }
    }

    /**
     * parentId chooses the LiveData that reports the outcome. Non-null marks a reply, and the
     * outcome goes to replyDeleted. Null marks a top-level comment, and the outcome goes to
     * commentDeleted along with its replies count. For example, a successful deleteComment("c2",
     * "c1", 0) posts ReplyInfo("c1", "c2", null).
     */
    fun deleteComment(id: String, parentId: String?, replies: Int) {
        viewModelScope.launch {
            val success = commentsRepository.deleteComment(id)
            if (success) {
                if (parentId != null) {
                    val replyInfo = ReplyInfo(parentId, id, null)
                    _replyDeleted.postValue(replyInfo)
                } else {
                    val commentInfo = CommentInfo(id, replies)
                    _commentDeleted.postValue(commentInfo)
                }
            } else {
                if (parentId != null) {
                    _replyDeleted.postValue(null)
                } else {
                    _commentDeleted.postValue(null)
                }
            }
        }
    }

    fun likeObject(id: String, objectType: String, screen: String, analyticsInfo: CommentAnalyticsInfo? = null) {
        viewModelScope.launch {
            commentsRepository.likeObject(id, objectType, screen, analyticsInfo)
        }
    }

    fun deleteLike(id: String) {
        viewModelScope.launch {
            commentsRepository.deleteLike(id)
        }
    }

    fun getSelectedCommentAndReply(commentId: String, replyId: String) {
        viewModelScope.launch {
            // Comment and reply are fetched concurrently
            val commentAsync = async { commentsRepository.getCommentById(commentId) }
            val replyAsync = async { commentsRepository.getCommentById(replyId) }
            // Both fetches are already running, so awaiting the comment first does not serialize
            // them; the total wait is roughly that of the slower one.
            val comment = commentAsync.await()
            val reply = replyAsync.await()

            // Posting one Pair lets an observer see both results together; its type allows either
            // side to be null.
            _comment.postValue(Pair(comment, reply))
        }
    }
}
