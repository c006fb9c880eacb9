/*
 * Serializable SyncDtoObject subtype carrying a user's metric order; favorite metric and
 * modification date default to null, so only metricsSorting must be present when decoding.
 */
package de.obviza.shared.data.net.user.dto.common

import de.obviza.shared.domain.model.enums.UserMetricType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("UserMetricPreferencesDto")
data class UserMetricPreferencesDto(
    val favoriteMetric: UserMetricType? = null,
    val metricsSorting: List<UserMetricType>,
    val modificationDate: String? = null,
) : SyncDtoObject()
