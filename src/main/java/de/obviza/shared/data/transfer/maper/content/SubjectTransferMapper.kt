package de.obviza.shared.data.transfer.maper.content

import de.obviza.data.SubjectEntity
import de.obviza.shared.domain.transfer.model.content.SubjectTransferModel

/**
 * Mapper for [SubjectTransferModel] instances to database entities.
 */
class SubjectTransferMapper {

    /**
     * Performs mapping of [SubjectTransferModel] to [SubjectEntity].
     */
    fun toEntity(model: SubjectTransferModel) = SubjectEntity(
        id = model.id,
        name = model.name,
        primaryLang = model.primaryLang,
        secondaryLang = model.secondaryLang,
        imageId = model.imageId,
        inAppId = model.inAppId,
        modifiedOn = model.modifiedOn?.toLong() ?: 0L,
        ownerId = model.ownerId,
        relentless = model.relentless,
        verbTraining = model.verbTraining,
        classes = emptyList()
    )
}
