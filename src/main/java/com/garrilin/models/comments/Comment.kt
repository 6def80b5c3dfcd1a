/*
 * Models one comment; replies are themselves Comments held in commentReplies, so a thread forms a
 * tree.
 */
package com.garrilin.models.comments

/**
 * Var fields can change after construction; optional fields default to null, except isExpanded,
 * which defaults to false.
 */
data class Comment(
    val id: String,
    val commentType: String,
    val createdOn: String,
    val userId: String,
    val profileId: String,
    val profileName: String,
    val profileImage: String?,
    val value: String,
    var replies: Int,
    val status: String,
    var likes: Int? = null,
    var isLikedByUser: Boolean? = null,
    var commentReplies: MutableList<Comment>? = null,
    var isExpanded: Boolean? = false,
    val displayNameColor: String? = null,
    var highlightReplyById: String? = null
)
