package com.garrilin.models.player

/**
 * A reseller's player configuration entry. Nothing reads its fields yet; it is kept so the reseller
 * configuration stays typed.
 */
class PlayerSettings
