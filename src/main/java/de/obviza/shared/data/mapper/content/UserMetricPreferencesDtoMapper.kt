/*
 * Builds the metric preferences payload from stored rows by ordering metric types by position and
 * picking the one row marked as favorite.
 */
package de.obviza.shared.data.mapper.content

import de.obviza.data.UserMetricPreferencesEntity
import de.obviza.shared.data.net.user.dto.common.UserMetricPreferencesDto
import de.obviza.shared.domain.model.enums.UserMetricType

class UserMetricPreferencesDtoMapper {

    fun toDto(metricPreferences: List<UserMetricPreferencesEntity>): UserMetricPreferencesDto {
        var favoriteMetric: UserMetricType? = null

        // The favorite is recorded inside map, so it is set only when toList forces the lazy
        // sequence, which must happen before requireNotNull; rows at positions 2 (A, favorite) and
        // 1 (B) give [B, A] and favorite A.
        val metricOrder = metricPreferences.asSequence()
            .sortedBy { it.position }
            .map {
                if (it.isFavorite) {
                    favoriteMetric = it.metricType
                }
                it.metricType
            }
            .toList()

        // With no favorite row, including an empty list, this throws IllegalArgumentException;
        // with several, the last one in position order wins.
        return UserMetricPreferencesDto(
            favoriteMetric = requireNotNull(favoriteMetric) { "favoriteMetric can not be null" },
            metricsSorting = metricOrder,
        )
    }
}
