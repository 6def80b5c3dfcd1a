/*
 * Plain data holder for one notification: most strings default to empty, sentDate, expanded and
 * the nullable fields have no defaults, and only status and expanded are mutable.
 */
package com.garrilin.models

data class Notification(
    val id: String = "",
    val title: String = "",
    val message: String = "",
    var status: String = "",
    val sentDate: Long,
    val recepientType: String = "",
    val recepientId: String = "",
    val resellerId: String = "",
    val groupId: String = "",
    val from: String = "",
    val code: String = "",
    var expanded: Boolean,
    val contentId: String?,
    val contentType: String?,
    val topicId: String?,
    val subTopicId: String?,
    val commentId: String?,
    val replyId: String?
)
