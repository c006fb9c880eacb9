package de.obviza.shared.data.transfer.maper.content

import de.obviza.data.UnitEntity
import de.obviza.shared.domain.transfer.model.content.UnitTransferModel

/**
 * Mapper for [UnitTransferModel] instances to database entities.
 */
class UnitTransferMapper {

    /**
     * Performs mapping of [UnitTransferModel] to [UnitEntity].
     */
    fun toEntity(model: UnitTransferModel) = UnitEntity(
        id = model.id,
        name = model.name,
        subjectId = model.subjectId,
        modifiedOn = model.modifiedOn,
        ownerId = model.ownerId,
        unitOrder = model.unitOrder?.toInt() ?: 0
    )
}
