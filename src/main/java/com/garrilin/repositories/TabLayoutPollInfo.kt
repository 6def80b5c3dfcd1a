package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.models.polls.Poll
import com.garrilin.models.polls.PollLayoutItem
import com.garrilin.utils.PreferencesManager

@Throws(Throwable::class)
suspend fun getPollInfo(pollItem: PollLayoutItem) : Poll {
    // Throws if no user is stored, and rethrows any failure carried by the API result.
    return RetrofitManager.getInstance().apiAuthInterface.getPollInfoForUser(pollItem.pollId, PreferencesManager.getUser()!!.id!!, "RESELLER_ID_PLACEHOLDER").getOrThrow()
}
