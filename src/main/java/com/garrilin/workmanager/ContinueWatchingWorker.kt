/*
 * Runs as a WorkManager background task that reads a video id, watched index and profile id from
 * its input data, builds an update request and sends it through the continue-watching repository.
 * The repository outcome is mapped onto a WorkManager result.
 */
package com.garrilin.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.garrilin.models.continue_watching.ContinueWatchingUpdateRequest
import com.garrilin.repositories.ContinueWatchingRepository

class ContinueWatchingWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        // 1. Возьмём параметры
        val vodId = inputData.getString("vodId") ?: return Result.failure()
        // A missing index falls back to 0 instead of failing, unlike the two string keys.
        val lastWatchedIndex = inputData.getInt("lastWatchedIndex", 0)
        val profileId = inputData.getString("profileId") ?: return Result.failure()

        // 2. Создадим объект запроса
        val body = ContinueWatchingUpdateRequest(
            vodId = vodId,
            lastWatchedIndex = lastWatchedIndex,
            profileId = profileId
        )

        // 3. Вызовем обновление
        return try {
            val result = ContinueWatchingRepository.updateProgress(body)
            if (result.isSuccess) {
                Result.success()
            } else {
                // A failed update and a thrown exception both end in failure rather than retry, so
                // WorkManager will not rerun this work.
                Result.failure()
            }
        } catch (e: Exception) {
            Result.failure()
        }
    }
}
