package com.garrilin.models

import com.garrilin.models.subscription.PackagePlan

/**
 * The package plans split for the plans screens: plans still on sale and plans the user already
 * bought.
 */
data class Plans(
    val viewPlans: List<PackagePlan>,
    val purchasedPlans: List<PackagePlan>
)
