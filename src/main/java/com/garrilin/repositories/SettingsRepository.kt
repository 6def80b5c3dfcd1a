/*
 * Runs the account-removal request on IO under a SupervisorJob that the instance owns. It maps the
 * answer to a ReportResult that keeps the HTTP status of a refusal.
 */
package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.models.ReportResult
import com.garrilin.utils.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Account actions of the settings menu. One instance lives with its SettingsViewModel; requests
 * run in the repository's own job so onDestroy can cancel what is still pending.
 */
class SettingsRepository {
    private val TAG = SettingsRepository::class.java.simpleName

    /**
     * Once onDestroy has cancelled this job, any later call on the same instance is cancelled at
     * once, so a new repository is needed.
     */
    private val job = SupervisorJob()

    /**
     * The failure keeps the HTTP status as errorCode, since the screen tells 667 (a subscription
     * still running) apart from other errors.
     */
    suspend fun removeMyAccount(): ReportResult = withContext(Dispatchers.IO + job) {
        // A non-HTTP failure, such as no network, gives a null errorCode: ReportResult(false,
        // null).
        RetrofitManager.getInstance().apiAuthInterface.removeMyAccount().fold(
            onSuccess = { ReportResult(true, null) },
            onFailure = {
                Logger.logError(TAG, "removeMyAccount failed", it)
                ReportResult(false, (it as? HttpException)?.code())
            }
        )
    }

    fun onDestroy() {
        job.cancel()
    }
}
