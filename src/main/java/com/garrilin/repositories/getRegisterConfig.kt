package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.models.regster_config.RegisterConfigResponse

/**
 * Returns null on any request failure; the platform is always sent as android.
 */
suspend fun getRegisterConfig(): RegisterConfigResponse? {
    val api = RetrofitManager.getInstance().apiBasicInterface
    return api.getRegisterConfiguration("RESELLER_ID_PLACEHOLDER", "android").getOrNull()
}
