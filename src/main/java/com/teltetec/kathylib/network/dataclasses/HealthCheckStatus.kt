package com.teltetec.kathylib.network.dataclasses

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Status of a service.
 * @param OK Status of service is ok
 * @param ERROR Status of service is not ok
 */
@Serializable
enum class HealthCheckStatus {
    /**
     * JSON carries these lowercase names, not the Kotlin constant names.
     */
    @SerialName("ok")
    OK,

    @SerialName("error")
    ERROR
}
