/*
 * Holds an optional VodTabLayout together with its simplified app layouts, so both travel as one
 * result.
 */
package com.garrilin.viewmodels

import com.garrilin.models.app_layout.AppLayoutSimplified
import com.garrilin.models.vod.VodTabLayout

data class VodInTabLayoutResult(val vodTabLayout: VodTabLayout?, val layoutsSimplified: List<AppLayoutSimplified>)
