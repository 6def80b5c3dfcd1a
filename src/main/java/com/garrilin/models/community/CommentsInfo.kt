/*
 * Groups topic, sub-topic and optional comment or reply identifiers into one value that
 * Serializable lets travel as a single object.
 */
package com.garrilin.models.community

import java.io.Serializable

data class CommentsInfo(
    val topicId: String?,
    val topicName: String?,
    val topicNameForAnalytics: String?,
    val subTopicId: String?,
    val subTopicName: String?,
    val subTopicNameForAnalytics: String?,
    val isAdminOnly: Boolean?,
    val commentId: String? = null,
    val replyId: String? = null
) : Serializable
