package com.garrilin.models.nativeads

import java.io.Serializable

/**
 * An ad placed between reels. The feed only carries it to the ad page, so it has no fields of its
 * own yet; Serializable so the ad page can take it in its arguments.
 */
class ReelAd : Serializable
