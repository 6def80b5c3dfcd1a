package com.garrilin.models.polls

import java.io.Serializable

/**
 * A poll shown among a layout's items, with its look and current results. A font size of 0 means
 * the poll sets none. isVotedInSessionX is set on the device once the user votes, so the results
 * show before the server answers. Serializable because it travels inside content.
 */
data class Poll(
    val id: String? = null,
    val question: String? = null,
    val questionFontColor: String? = null,
    val questionFontSize: Int = 0,
    val answerFontColor: String? = null,
    val answerFontSize: Int = 0,
    val pollBackgroundColor: String? = null,
    val sponsorImage: String? = null,
    val showVoters: Boolean = false,
    val totalVoters: Long = 0,
    val pollAnswer: MutableList<PollAnswer>? = null,
    val oneTimeVote: Boolean = false,
    val showResultsAfterVote: Boolean = false,
    var isVotedInSessionX: Boolean = false
) : Serializable {

    /** True when the user voted before, in this or an earlier session. */
    fun hasUserVoted(): Boolean = pollAnswer?.any { it.votedByUser } == true
}
