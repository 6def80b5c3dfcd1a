/*
 * Pairs a comment id and a reply id with an optional reply Comment.
 */
package com.garrilin.models.comments

data class ReplyInfo(val commentId: String, val replyId: String, val reply: Comment?)
