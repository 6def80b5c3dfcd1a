package com.garrilin.repositories

import com.garrilin.models.regster_config.RegisterConfigResponse
import com.garrilin.utils.PreferencesManager

/**
 * Always fetches from the server, bypassing the per-user cache.
 */
suspend fun getLatestRegisterConfig(): RegisterConfigResponse? {
    return RegisterRepository.getRegisterConfig()
}

suspend fun getLatestRegisterConfig(accountId: String? = null, userId: String? = null): RegisterConfigResponse? {
    // The account id takes priority over the user id as the cache key; with neither, nothing is
    // read or stored.
    val lastRegisterConfig: Pair<Int, RegisterConfigResponse>? = when {
        !accountId.isNullOrEmpty() -> {
            PreferencesManager.getLastRegisterConfig(accountId)
        }

        !userId.isNullOrEmpty() -> {
            PreferencesManager.getLastRegisterConfig(userId)
        }

        else -> null
    }

    val serverRegisterConfigVersion = RegisterRepository.getRegisterConfigVersion()

    // The cached config is reused only when its stored version is at least the server version; an
    // unknown server version always forces a fetch.
    return if (lastRegisterConfig != null && serverRegisterConfigVersion != null && lastRegisterConfig.first >= serverRegisterConfigVersion) {
        lastRegisterConfig.second
    } else {
        RegisterRepository.getRegisterConfig()?.also { latestRegisterConfig ->
            if (serverRegisterConfigVersion != null) {
                when {
                    !accountId.isNullOrEmpty() -> {
                        PreferencesManager.putLastRegisterConfig(latestRegisterConfig, serverRegisterConfigVersion, accountId)
                    }

                    !userId.isNullOrEmpty() -> {
                        PreferencesManager.putLastRegisterConfig(latestRegisterConfig, serverRegisterConfigVersion, userId)
                    }
                }
            }
        }
    }
}
