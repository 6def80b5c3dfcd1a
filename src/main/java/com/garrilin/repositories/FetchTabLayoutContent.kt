package com.garrilin.repositories

import com.garrilin.api.RetrofitManager
import com.garrilin.models.tab_layout.TabLayoutContent
import com.garrilin.models.tab_layout.TabLayoutRequestParams

/**
 * getOrThrow turns a failed call into an exception, which the caller catches and maps to null.
 */
suspend fun fetchTabLayoutContent(requestParams: TabLayoutRequestParams): TabLayoutContent = 
        RetrofitManager.getInstance().apiAuthInterface.getTabLayout(
                requestParams.resellerId,
                requestParams.countryCode,
                requestParams.deviceType,
                requestParams.accountProfileId,
                requestParams.languageCode,
                requestParams.developerMode
        ).getOrThrow()
