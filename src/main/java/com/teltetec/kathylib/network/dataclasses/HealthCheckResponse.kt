package com.teltetec.kathylib.network.dataclasses

import kotlinx.serialization.Serializable

/**
 * Server response to a health check.
 */
@Serializable
data class HealthCheckResponse(
    val database: HealthCheckStatus,
    val adaptation: HealthCheckStatus,
    val recognition: HealthCheckStatus
) {
    /**
     * Returns true if all services are healthy.
     */
    fun allOk(): Boolean {
        // A single ERROR from any of the three services makes this false.
        return listOf(adaptation, recognition, database).all { it == HealthCheckStatus.OK}
    }
}
