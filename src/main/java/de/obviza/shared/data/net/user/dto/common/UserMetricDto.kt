/*
 * Carries one user metric's current and target values; a missing modificationDate decodes as null
 * and a missing sortOrder as 0.
 */
package de.obviza.shared.data.net.user.dto.common

import de.obviza.shared.domain.model.enums.UserMetricType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name survives renaming the Kotlin class.
 */
@Serializable
@SerialName("UserMetricDto")
data class UserMetricDto(
    val metricName: UserMetricType,
    val currentValue: Long,
    val targetValue: Long,
    val modificationDate: String? = null,
    val sortOrder: Long = 0L
) : SyncDtoObject()
