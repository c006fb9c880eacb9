package de.obviza.shared.data.transfer.maper.content

import de.obviza.data.PhaseEntity
import de.obviza.shared.domain.transfer.model.content.PhaseTransferModel

/**
 * Mapper for [PhaseTransferModel] instances to database entities.
 */
class PhaseTransferMapper {

    /**
     * Performs mapping of [PhaseTransferModel] to [PhaseEntity].
     */
    fun toEntity(model: PhaseTransferModel) = PhaseEntity(
        id = model.id,
        number = model.number,
        duration = model.duration,
        reached = model.reached
    )
}
