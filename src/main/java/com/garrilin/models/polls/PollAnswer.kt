/*
 * Holds one poll option's text, vote count, percentage and the current user's vote, and is
 * Serializable.
 */
package com.garrilin.models.polls

import java.io.Serializable

data class PollAnswer(val id: String, var answer: String? = null, var voters: Long = 0, var percentageX: Int = 0, var votedByUser: Boolean = false): Serializable
