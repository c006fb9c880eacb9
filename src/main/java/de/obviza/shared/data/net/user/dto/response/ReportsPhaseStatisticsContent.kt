package de.obviza.shared.data.net.user.dto.response

import de.obviza.shared.data.net.user.dto.common.IdToOwner
import kotlinx.serialization.Serializable

/**
 * Represents the content of a report on phase statistics.
 *
 * @property phasesStatistic A list of maps where each map associates an `IdToOwner` with a `ReportsPhaseStatisticsDto`
 *                           which holds the phase statistics data for that entry.
 */
@Serializable
data class ReportsPhaseStatisticsContent(
    val phasesStatistic: List<Map<IdToOwner, ReportsPhaseStatisticsDto>>
) {

    /**
     * Represents the statistics for different phases in percentage format.
     *
     * @property phasesInPercents A list of percentages, one per phase.
     */
    @Serializable
    data class ReportsPhaseStatisticsDto(
        val phasesInPercents: List<Double>
    )
}
