package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.models.NewTermsResponse
import com.garrilin.utils.UserUtil

/**
 * getOrNull maps any failed call to null instead of throwing.
 */
suspend fun checkNewTerms(): NewTermsResponse? =
    RetrofitManager.getInstance().apiAuthInterface.shouldUpdateTerms("YOUR_RESELLER_ID", UserUtil.getUserId()).getOrNull()
