/*
 * Turns a stored pen entity into the DTO sent over the network. It copies the writer ids and
 * training flags and formats the modification time as a string.
 */
package de.obviza.shared.data.mapper.teltetec

import de.obviza.data.TeltetecPenEntity
import de.obviza.shared.data.net.user.dto.common.TeltetecPenDto
import de.obviza.shared.domain.manager.DateTimeManager

class TeltetecPenDtoMapper(
    private val dateTimeManager: DateTimeManager
) {

    fun toDto(penEntity: TeltetecPenEntity): TeltetecPenDto = TeltetecPenDto(
        leftHandWriterId = penEntity.leftHandWriterId,
        rightHandWriterId = penEntity.rightHandWriterId,
        modelTrainedRight = penEntity.modelTrainedRight,
        modelTrainedLeft = penEntity.modelTrainedLeft,
        modificationDate = dateTimeManager.getFormattedDate(
            pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
            timeInMillis = penEntity.modifiedOn
        )
    )
}
