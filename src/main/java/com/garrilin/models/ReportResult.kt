package com.garrilin.models

/**
 * Outcome of a report or account request; errorCode is the HTTP status of a failure, null when
 * the failure had none.
 */
data class ReportResult(
    val success: Boolean?,
    val errorCode: Int?
)
