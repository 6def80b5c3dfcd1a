/*
 * Success passes back the bought content; failure carries no detail, so hosts cannot tell why it
 * failed.
 */
package com.garrilin.interfaces

import com.garrilin.models.content.ContentSimplified

/**
 * Host of the buy dialog; told the outcome of the purchase so it can refresh access.
 */
interface BuyVodDialogInteractor {
    fun onBuySuccess(vod: ContentSimplified)

    fun onBuyFailure()
}
