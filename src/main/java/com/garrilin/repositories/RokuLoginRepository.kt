/*
 * Requests a device login code, publishes it through a state flow for collectors, and sends
 * activation requests, reporting only whether the call succeeded.
 */
package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.models.roku_login.ActivateRokuLoginCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

object RokuLoginRepository {

    private val loginCode = MutableStateFlow<String?>(null)
    /**
     * The flow is exposed as mutable, so callers can also emit into it.
     */
    fun getLoginCode(): MutableSharedFlow<String?> = loginCode

    suspend fun getRokuLoginCode(): String? {
        return RetrofitManager.getInstance().apiAuthInterface.getRokuLoginCode("YOUR_RESELLER_ID")
            .getOrNull()
            ?.code
            .apply {
                // apply runs even when the request fails, so null is emitted and replaces any
                // earlier code.
                loginCode.emit(this)
            }
    }

    /**
     * Unlike the code request, this call is moved onto the IO dispatcher.
     */
    suspend fun activateRokuLoginCode(req: ActivateRokuLoginCode): Boolean {
        return withContext(Dispatchers.IO) {
            RetrofitManager.getInstance().apiAuthInterface.activateRokuLoginCode(req).isSuccess
        }
    }
}
