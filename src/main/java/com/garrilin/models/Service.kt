/*
 * Models a subscription service with its active window, trial and cancellation details, and an
 * optional linked package plan.
 */
package com.garrilin.models

import com.garrilin.models.subscription.PackagePlan

/**
 * The id is a private var defaulting to an empty string, so outside code sees it only through the
 * generated equals, hashCode, toString and copy.
 */
data class Service(
    private var id: String? = "",

    val activeFrom: Long = 0L,

    val activeTo: Long = 0L,

    val packagePlanId: String? = null,

    val status: Boolean = false,

    val cancelingReason: String? = null,

    val cancelingAtPeriodEnd : Boolean = false,

    val cancelingDate : Long = 0L,

    val trialStart : Long = 0L,

    val trialEnd : Long = 0L,

    val paymentResultId : String? = null,

    val packagePlan: PackagePlan? = null
)
