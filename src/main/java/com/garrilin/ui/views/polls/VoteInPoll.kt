/*
 * Sends one poll vote. The network call runs in the caller's coroutine context, and the result is
 * handled on the main dispatcher because it changes the adapter's state and runs its callbacks.
 */
package com.garrilin.ui.views.polls

import com.garrilin.api.RetrofitManager
import com.garrilin.models.polls.PollAnswer
import com.garrilin.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val TAG = "VoteInPoll"

/**
 * Sends the vote for [answer] in the adapter's poll. The server answers with the poll's new
 * results, which replace the adapter's poll (still marked as voted in this session, so the rows
 * show percentages) before the adapter's success callback runs on the main thread. A failed vote
 * clears the session mark again, so the user can retry, and runs the error callback.
 */
suspend fun voteInPollCoroutine(answer: PollAnswer, adapter: PollAnswerAdapter) {
    // The call returns a Result, so a failure does not throw here and is handled in onFailure
    // below.
    val result = RetrofitManager.getInstance().apiAuthInterface
        .votePoll(answer.id, adapter.poll.id.orEmpty())
    withContext(Dispatchers.Main) {
        result.onSuccess { poll ->
            poll.isVotedInSessionX = true
            adapter.poll = poll
            // The answers are replaced only when the server's poll carries them; otherwise the old
            // rows stay.
            poll.pollAnswer?.let { adapter.answers = it }
            adapter.onVotePollSuccess(poll)
        }.onFailure {
            Logger.logError(TAG, "vote failed for poll ${adapter.poll.id}", it)
            // Cleared on the adapter's current poll, since no new poll arrived.
            adapter.poll.isVotedInSessionX = false
            adapter.onVotePollError()
        }
    }
}
