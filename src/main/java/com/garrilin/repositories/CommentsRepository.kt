/*
 * Fetches, posts, deletes and likes comments through the authenticated API client, running every
 * call on the IO dispatcher. Reads run as a chain: a page of comments or replies, or a single
 * comment, is fetched, then one request gets like counts for all its ids, then another gets the
 * current user's like flags. Each step writes into the same objects in place and passes them on. A
 * failed step, or an empty page, makes the whole read return null. Posting builds the new Comment
 * locally from the server's returned id plus the current user's details and a UTC timestamp.
 */
package com.garrilin.repositories

import com.garrilin.analytics.segment.SegmentEvents
import com.garrilin.api.RetrofitManager
import com.garrilin.models.comments.Comment
import com.garrilin.models.comments.ReplyInfo
import com.garrilin.models.community.CommentAnalyticsInfo
import com.garrilin.models.stories.Comments
import com.garrilin.models.stories.NewCommentResponse
import com.garrilin.models.stories.PostComment
import com.garrilin.models.stories.RepliesInfo
import com.garrilin.models.stories.RequestModel
import com.garrilin.models.stories.StatsReq
import com.garrilin.utils.Logger
import com.garrilin.utils.UserUtil
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no mutable state beyond the log tag, so calls may run concurrently and each one gets the
 * API client from RetrofitManager afresh.
 */
object CommentsRepository {

    private val TAG = javaClass.simpleName

    /**
     * Returns the page only after likes and user-like flags are filled in. sortBy and commentId
     * are passed to the API unchanged, and null means the fetch or any later step failed.
     */
    suspend fun getObjectComments(
        id: String,
        page: Int,
        size: Int,
        sortBy: String,
        commentId: String?
    ): Comments? = withContext(Dispatchers.IO) {
        val result = RetrofitManager.getInstance().apiAuthInterface.getObjectComments(id, page, size, sortBy, commentId)

        return@withContext if (result.isSuccess) {
            getObjectCommentsLikes(result.getOrThrow(), id)
        } else {
            null
        }
    }

    /**
     * An empty page returns null, the same value used for failure, so callers cannot tell "no
     * comments" from an error.
     */
    private suspend fun getObjectCommentsLikes(comments: Comments, id: String): Comments? = withContext(Dispatchers.IO) {
        if (comments.content.isEmpty()) {
            return@withContext null
        }

        // One stats request covers the whole page, with ids in page order.
        val ids = comments.content.map { it.id }
        val statsReq = StatsReq(ids)
        val result = RetrofitManager.getInstance().apiAuthInterface.getStatsLikes(statsReq)

        return@withContext if (result.isSuccess) {
            val likesList: Map<String, Int?> = result.getOrThrow()
            for (comment in comments.content) {
                // Ids missing from the response map leave likes as null rather than 0.
                comment.likes = likesList[comment.id]
            }
            // The user-like step runs only after counts succeed, so a count failure skips the
            // second request entirely.
            getObjectCommentsLikesByUser(comments, id)
        } else {
            null
        }
    }

    private suspend fun getObjectCommentsLikesByUser(comments: Comments, id: String): Comments? = withContext(Dispatchers.IO) {
        val ids = comments.content.map { it.id }
        val stats = StatsReq(ids)
        val result = RetrofitManager.getInstance().apiAuthInterface.getLikesByUser(stats)

        return@withContext if (result.isSuccess) {
            val likesList: Map<String, Boolean> = result.getOrThrow()
            for (comment in comments.content) {
                // Comments absent from the map get a null flag, not false.
                comment.isLikedByUser = likesList[comment.id]
            }
            // Stamps the requested object id onto the page so callers can match it to its object.
            comments.objectId = id
            comments
        } else {
            null
        }
    }

    /**
     * Page size is fixed at 9. With replyId null, the API call simply carries null for that
     * argument.
     */
    suspend fun getReplies(id: String, page: Int, replyId: String? = null): RepliesInfo? = withContext(Dispatchers.IO) {
        val result = RetrofitManager.getInstance().apiAuthInterface.getCommentReplies(id, page, 9, replyId)

        return@withContext if (result.isSuccess) {
            getCommentRepliesLikes(result.getOrThrow(), id)
        } else {
            null
        }
    }

    /**
     * Mirrors the object-comment chain, including returning null on an empty page, but ends by
     * wrapping the page in RepliesInfo.
     */
    private suspend fun getCommentRepliesLikes(comments: Comments, id: String): RepliesInfo? = withContext(Dispatchers.IO) {
        if (comments.content.isEmpty()) {
            return@withContext null
        }

        // The ids list is typed nullable only for StatsReq. map never yields null here.
        val ids: List<String?>? = comments.content.map { it.id }
        val statsReq = StatsReq(ids)
        val result = RetrofitManager.getInstance().apiAuthInterface.getStatsLikes(statsReq)

        return@withContext if (result.isSuccess) {
            val likesList: Map<String, Int?> = result.getOrThrow()
            for (comment in comments.content) {
                comment.likes = likesList[comment.id]
            }
            getCommentRepliesLikesByUser(comments, id)
        } else {
            null
        }
    }

    private suspend fun getCommentRepliesLikesByUser(comments: Comments, id: String): RepliesInfo? = withContext(Dispatchers.IO) {
        val ids = comments.content.map { it.id }
        val statsReq = StatsReq(ids)
        val result = RetrofitManager.getInstance().apiAuthInterface.getLikesByUser(statsReq)

        return@withContext if (result.isSuccess) {
            val likesList: Map<String, Boolean?> = result.getOrThrow()
            for (comment in comments.content) {
                comment.isLikedByUser = likesList[comment.id]
            }
            comments.objectId = id
            // Pairs the parent comment id with its enriched replies.
            RepliesInfo(id, comments)
        } else {
            null
        }
    }

    /**
     * Only the id comes from the server response. Type, date, author fields and text are filled
     * locally, so the returned Comment may differ from what the server stored.
     */
    suspend fun sendComment(body: PostComment): Comment? = withContext(Dispatchers.IO) {
        val result = RetrofitManager.getInstance().apiAuthInterface.addComment(body)

        if (result.isFailure) {
            Logger.log(TAG, "addComment onFailure")
            return@withContext null
        } else {
            val commentResponse: NewCommentResponse = result.getOrThrow()
            Logger.log(TAG, "addComment onSuccess")
            // The literal 'Z' suffix is correct only because the next line forces UTC formatting.
            val df: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            df.timeZone = TimeZone.getTimeZone("UTC")
            val date: String = df.format(Date())

            // A freshly posted comment starts with both numeric fields at 0, status "PUBLISHED"
            // and the boolean at false, and it reuses the colour the caller sent.
            return@withContext Comment(
                commentResponse.id,
                "TEXT",
                date,
                UserUtil.getUserId(),
                UserUtil.getUserProfileId(),
                UserUtil.getUserName(),
                UserUtil.getUserImage(),
                body.value,
                0,
                "PUBLISHED",
                0,
                false,
                displayNameColor = body.displayNameColor
            )
        }
    }

    /**
     * Same local construction as sendComment, but posted under commentId. Unlike sendComment, a
     * failure is not logged.
     */
    suspend fun sendCommentReply(commentId: String, body: PostComment): ReplyInfo? = withContext(Dispatchers.IO) {
        val result = RetrofitManager.getInstance().apiAuthInterface.addCommentReply(commentId, body)

        if (result.isFailure) {
            return@withContext null
        } else {
            val commentResponse: NewCommentResponse = result.getOrThrow()

            val df: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            df.timeZone = TimeZone.getTimeZone("UTC")
            val date: String = df.format(Date())
            val comment = Comment(
                commentResponse.id,
                "TEXT",
                date,
                UserUtil.getUserId(),
                UserUtil.getUserProfileId(),
                UserUtil.getUserName(),
                UserUtil.getUserImage(),
                body.value,
                0,
                "PUBLISHED",
                0,
                false,
                displayNameColor = body.displayNameColor
            )
            // Carries the parent id, the new reply id and the built comment together.
            return@withContext ReplyInfo(commentId, commentResponse.id, comment)
        }
    }

    /**
     * Unlike the like calls, this reports the outcome as true or false and logs the failure's
     * exception.
     */
    suspend fun deleteComment(id: String): Boolean = withContext(Dispatchers.IO) {
        val result = RetrofitManager.getInstance().apiAuthInterface.deleteComment(id)

        return@withContext if (result.isSuccess) {
            Logger.log(TAG, "deleteComment onSuccess")
            true
        } else {
            Logger.logError(TAG, "deleteComment onFailure", result.exceptionOrNull())
            false
        }
    }

    /**
     * Builds the like from the current user's profile id, name and image. A failure is only
     * logged, so callers always get Unit and must not assume the like was stored.
     */
    suspend fun likeObject(
        id: String,
        objectType: String,
        screen: String,
        analyticsInfo: CommentAnalyticsInfo?
    ): Unit = withContext(Dispatchers.IO) {
        val like = RequestModel(objectType, id, UserUtil.getUserProfileId(), UserUtil.getUserName(), UserUtil.getUserImage())
        val result = RetrofitManager.getInstance().apiAuthInterface.addLike(like)

        if (result.isFailure) {
            Logger.log(TAG, "likeObject onFailure")
        } else {
            Logger.log(TAG, "likeObject onSuccess")
            // The analytics event fires only on success, only from the "community" screen, and
            // only when analyticsInfo is present.
            if (screen == "community" && analyticsInfo != null) {
                SegmentEvents.communityCommentEvent("Community Comment Liked", analyticsInfo)
            }
        }
    }

    /**
     * The result is only logged, never returned.
     */
    suspend fun deleteLike(id: String): Unit = withContext(Dispatchers.IO) {
        val result = RetrofitManager.getInstance().apiAuthInterface.deleteLike(id)

        if (result.isFailure) {
            Logger.log(TAG, "deleteLike onFailure")
        } else {
            Logger.log(TAG, "deleteLike onSuccess")
        }
    }

    /**
     * Single-comment version of the likes chain. It returns null if the fetch or either likes
     * request fails.
     */
    suspend fun getCommentById(commentId: String): Comment? = withContext(Dispatchers.IO) {
        val result = RetrofitManager.getInstance().apiAuthInterface.getCommentById(commentId)

        return@withContext if (result.isSuccess) {
            getCommentLikes(result.getOrThrow())
        } else {
            null
        }
    }

    private suspend fun getCommentLikes(comment: Comment): Comment? = withContext(Dispatchers.IO) {
        // The stats endpoints take a list, so the single id is wrapped in a one-element list.
        val ids: MutableList<String?>? = ArrayList<String?>()
        ids?.add(comment.id)

        val statsReq = StatsReq(ids)
        val result = RetrofitManager.getInstance().apiAuthInterface.getStatsLikes(statsReq)

        return@withContext if (result.isSuccess) {
            val likesList: Map<String, Int?> = result.getOrThrow()
            // A missing id in the response leaves likes as null.
            comment.likes = likesList[comment.id]
            getCommentLikesByUser(comment)
        } else {
            null
        }
    }

    private suspend fun getCommentLikesByUser(comment: Comment): Comment? = withContext(Dispatchers.IO) {
        val ids = ArrayList<String?>()
        ids.add(comment.id)
        val statsReq = StatsReq(ids)

        val result = RetrofitManager.getInstance().apiAuthInterface.getLikesByUser(statsReq)

        return@withContext if (result.isSuccess) {
            val likesList: Map<String, Boolean?> = result.getOrThrow()
            // A missing id gives a null flag. The same Comment instance passed in is returned, now
            // fully enriched.
            comment.isLikedByUser = likesList[comment.id]
            comment
        } else {
            null
        }
    }
}
