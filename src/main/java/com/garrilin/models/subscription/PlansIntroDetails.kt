package com.garrilin.models.subscription

/**
 * The reseller's plans introduction shown at login. Nothing reads its fields yet; it is kept so the
 * reseller configuration stays typed.
 */
class PlansIntroDetails
