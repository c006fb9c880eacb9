/*
 * Maps one unit row from a sync-job query into its payload: name and order pass through,
 * modifiedOn becomes a formatted date string, and the subject id and its owner id are paired into
 * one IdToOwner.
 */
package de.obviza.shared.data.mapper.content

import de.obviza.data.UnitByJobSyncJobId
import de.obviza.shared.data.net.user.dto.common.IdToOwner
import de.obviza.shared.data.net.user.dto.common.UnitDto
import de.obviza.shared.domain.manager.DateTimeManager

class UnitDtoMapper(
    private val dateTimeManager: DateTimeManager,
) {

    fun toDto(unit: UnitByJobSyncJobId) =
        UnitDto(
            name = unit.name,
            order = unit.unitOrder,
            modificationDate = dateTimeManager.getFormattedDate(
                pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                timeInMillis = unit.modifiedOn,
            ),
            subjectIdToOwner = IdToOwner(
                id = unit.subjectId,
                ownerId = unit.subjectOwnerId,
            )
        )
}
