package com.garrilin.models

import java.io.Serializable

/**
 * A price entry of a content item in another currency. Nothing reads its fields yet; it is kept so
 * the content lists stay typed. Serializable because it travels inside Content.
 */
class Currency : Serializable
