/*
 * Keeps PlayerParams in a process-wide concurrent map under random UUID keys, so callers can pass
 * a key string and look the object up later.
 */
package com.garrilin.repositories

import com.garrilin.models.player.PlayerParams
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object PlayerParamsRepository {
    private val paramsStore = ConcurrentHashMap<String, PlayerParams>()

    fun storeParams(playerParams: PlayerParams): String {
        val uuid = UUID.randomUUID().toString()
        paramsStore[uuid] = playerParams
        return uuid
    }

    fun retrieveParams(key: String): PlayerParams? {
        return paramsStore[key]
    }

    /**
     * Reading also removes the entry, so a second call with that key returns null.
     */
    fun retrieveAndRemoveParams(key: String): PlayerParams? {
        return paramsStore.remove(key)
    }

    fun clear() {
        paramsStore.clear()
    }
}
