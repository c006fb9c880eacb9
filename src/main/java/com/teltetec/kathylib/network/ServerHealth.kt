/*
 * Reports server health as a Boolean, logging and mapping any exception from the health check to
 * false.
 */
package com.teltetec.kathylib.network

import com.teltetec.kathylib.ServiceLocator

import io.github.aakira.napier.Napier

object ServerHealth {
    suspend fun isHealthy(): Boolean =
        try {
            ServiceLocator.restApi.healthCheck().allOk()
        } catch (e: Exception) {
            Napier.e("HealthCheck failed. ", e)
            false
        }
}
