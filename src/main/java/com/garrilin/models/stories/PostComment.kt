/*
 * Comment payload naming its target object and author profile; the colour and topic/sub-topic
 * fields are optional and default to null.
 */
package com.garrilin.models.stories

data class PostComment(
        val type: String,
        val value:String,
        val objectType:String,
        val objectId:String,
        val profileId:String,
        val profileName:String,
        val profileImage:String,
        val displayNameColor:String? = null,
        val topicId: String? = null,
        val topicTitle: String? = null,
        val subTopicId: String? = null,
        val subTopicTitle: String? = null
        )
