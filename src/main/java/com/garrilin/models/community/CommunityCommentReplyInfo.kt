package com.garrilin.models.community

//Identifies a reply by its topic, sub-topic and parent comment
data class CommunityCommentReplyInfo(
    val topicId: String,
    val subTopicId: String,
    val commentId: String,
    val replyId: String
)
