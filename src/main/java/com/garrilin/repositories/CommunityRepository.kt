/*
 * Loads topics from the backend into a process-wide MutableStateFlow and exposes them as a flow
 * that never emits null. Observers of getTopics receive nothing until some call to getTopicsList
 * succeeds.
 */
package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.models.community.Topic
import com.garrilin.utils.Logger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull

/**
 * Keeps the community topics in one state flow, so every screen showing them sees the same list;
 * null means not loaded yet or cleared at logout.
 */
object CommunityRepository {
    private const val TAG = "CommunityRepository"

    private val topicsFlow = MutableStateFlow<List<Topic>?>(null)

    /**
     * Skips the empty (null) state, so observers keep the last list they showed.
     */
    fun getTopics(): Flow<List<Topic>> = topicsFlow.filterNotNull()

    /**
     * A failed fetch keeps the last topics, so a network error never wipes a list already shown.
     */
    suspend fun getTopicsList(): Result<List<Topic>> =
        RetrofitManager.getInstance().apiAuthInterface.getTopics("YOUR_RESELLER_ID")
            .onSuccess { topicsFlow.value = it }
            .onFailure { Logger.logError(TAG, "getTopicsList failed", it) }

    fun clear() {
        topicsFlow.value = null
    }
}
