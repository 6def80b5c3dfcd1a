/*
 * Fetches the EPG content list and posts the outcome to the given LiveData.
 */
package com.garrilin.repositories

import androidx.lifecycle.MutableLiveData
import com.garrilin.api.RetrofitManager
import com.garrilin.models.content.Content

suspend fun fetchEpg(epgMutable: MutableLiveData<List<Content>>): Result<List<Content>> {
    val result = RetrofitManager.getInstance().apiAuthInterface.getEpg("YOUR_PROJECT_ID")

    if (result.isSuccess) {
        epgMutable.postValue(result.getOrNull())
    }

    // On failure, observers receive null, while the caller still gets the Result with its
    // exception.
    if (result.exceptionOrNull() != null) {
        epgMutable.postValue(null)
    }
    return result
}
