package de.obviza.shared.data.transfer.maper.content

import de.obviza.data.SubjectMetadataEntity
import de.obviza.shared.domain.transfer.model.content.SubjectMetadataTransferModel

/**
 * Mapper for [SubjectMetadataTransferModel] instances to database entities.
 */
class SubjectMetadataTransferMapper {

    /**
     * Performs mapping of [SubjectMetadataTransferModel] to [SubjectMetadataEntity].
     */
    fun toEntity(model: SubjectMetadataTransferModel) = SubjectMetadataEntity(
        id = model.subjectId,
        subjectId = model.subjectId,
        expirationDate = model.expirationDate,
        purchaseDate = model.purchaseDate,
        importDate = model.importDate,
        lastPracticedDate = model.lastPracticedDate,
        modifiedOn = model.modifiedOn?.toLong() ?: 0L,
        subjectOwnerId = model.subjectOwnerId,
        ownerId = model.ownerId
    )
}
