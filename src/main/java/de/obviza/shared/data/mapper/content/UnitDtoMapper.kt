package de.obviza.shared.data.mapper.content

import de.obviza.data.UnitByJobSyncJobId
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.common.UnitDto
import de.obviza.shared.domain.manager.DateTimeManager

internal class UnitDtoMapper(
    private val dateTimeManager: DateTimeManager,
) {

    /**
     * unitOrder is sent as sortOrder. The subject reference pairs subjectId with subjectOwnerId,
     * and modifiedOn uses the shared date pattern.
     */
    fun toDto(unit: UnitByJobSyncJobId) =
        UnitDto(
            name = unit.name,
            sortOrder = unit.unitOrder,
            modifiedOn = dateTimeManager.getFormattedDate(
                format = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                millis = unit.modifiedOn,
            ),
            subjectId = IdToOwner(
                id = unit.subjectId,
                owner = unit.subjectOwnerId,
            )
        )
}
