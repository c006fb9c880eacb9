/*
 * Builds the subject-metadata part of a content transfer. provide loads the subject metadata rows
 * through the content DAO, turns each into a SubjectMetadataTransferModel and wraps the list in
 * ContentTransferType.SubjectMetadata. Any SQLException from the query propagates to the caller.
 */
package de.obviza.sync2.ui.dev.transfer.provider

import de.obviza.shared.domain.transfer.model.content.SubjectMetadataTransferModel
import de.obviza.shared.domain.transfer.transfer_manager.helper.ContentTransferType
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.SubjectMetadataContentTransferModelProvider
import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.db.content.entity.SubjectMetadataEntity
import java.sql.SQLException

class SubjectMetadataContentTransferModelProviderImpl :
    SubjectMetadataContentTransferModelProvider {
    @Throws(SQLException::class)
    override fun provide(userDnsId: String): ContentTransferType.SubjectMetadata {
        val subjectsMetadata =
            ContentDAOFactory.getSubjectMetadataDAO()
                .queryForAll()
        return ContentTransferType.SubjectMetadata(
            subjectMetadataToTransferModel(
                userDnsId,
                subjectsMetadata
            )
        )
    }

    /**
     * Produces one model per entity, in the order of the input list, so an empty table yields an
     * empty list. The caller's userId is stored next to the entity's own ownerId rather than
     * replacing it.
     */
    private fun subjectMetadataToTransferModel(
        userId: String,
        subjectsMetadata: List<SubjectMetadataEntity>
    ): List<SubjectMetadataTransferModel> {
        val subjectMetadataTransferModels: MutableList<SubjectMetadataTransferModel> =
            ArrayList()
        for (entity in subjectsMetadata) {
            subjectMetadataTransferModels.add(
                SubjectMetadataTransferModel(
                    entity.id, entity.expirationDate,
                    entity.purchasedDate,
                    entity.importedDate,
                    entity.lastPracticedDate,
                    entity.modifiedOn,
                    userId,
                    entity.ownerId
                )
            )
        }
        return subjectMetadataTransferModels
    }
}
