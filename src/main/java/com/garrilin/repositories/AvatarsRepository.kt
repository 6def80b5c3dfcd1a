/*
 * Keeps the avatar list in memory and filters it by tag on each call.
 */
package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.models.Avatars
import com.garrilin.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The avatars a profile image can be picked from. The full list is fetched once and kept until
 * clear(), so each picker narrows it by tag without asking the backend again.
 */
object AvatarsRepository {
    private const val TAG = "AvatarsRepository"

    private var avatars: List<Avatars>? = null

    /**
     * A null tag means every avatar; otherwise those tagged with it (KIDS, TEENS, ADULT...).
     * Null when the list could not be loaded.
     */
    suspend fun getAvatarsForTag(tag: String?): List<Avatars>? {
        // Only a successful fetch is cached. A failed fetch caches nothing, so the next call asks
        // the backend again.
        val all = avatars ?: withContext(Dispatchers.IO) {
            RetrofitManager.getInstance().apiAuthInterface.getAvatars()
                .onFailure { Logger.logError(TAG, "getAvatars failed", it) }
                .getOrNull()
        }?.also { avatars = it } ?: return null
        if (tag == null) return all
        // Tags match without regard to case, so kids matches an avatar tagged KIDS. Avatars
        // without tags are never returned when a tag is given.
        return all.filter { avatar -> avatar.tags?.any { it.equals(tag, ignoreCase = true) } == true }
    }

    fun clear() {
        avatars = null
    }
}
