package de.obviza.shared.data.transfer.maper.content

import de.obviza.data.SyncJobEntity
import de.obviza.shared.domain.transfer.model.content.SyncJobTransferModel

/**
 * Mapper for [SyncJobTransferModel] instances to database entities.
 */
class SyncJobTransferMapper {

    /**
     * Performs mapping of [SyncJobTransferModel] to [SyncJobEntity].
     */
    fun toEntity(model: SyncJobTransferModel) = SyncJobEntity(
        id = model.contentId,
        contentId = model.contentId,
        contentType = model.contentType,
        priority = model.contentType.priority,
        jobState = model.jobState,
        requestOperationType = model.requestOperationType,
        contentOperationType = model.contentOperationType,
        modifiedOn = model.modifiedOn,
        ownerId = model.ownerId
    )
}
