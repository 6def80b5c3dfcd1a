package com.garrilin.repositories

import com.garrilin.api.RetrofitManager

/**
 * Null when the request fails or no version is returned.
 */
suspend fun getRegisterConfigVersion(): Int? {
    val api = RetrofitManager.getInstance().apiBasicInterface
    val response = api.getRegisterVersion("RESELLER_ID_PLACEHOLDER").getOrNull()

    return response?.version
}
