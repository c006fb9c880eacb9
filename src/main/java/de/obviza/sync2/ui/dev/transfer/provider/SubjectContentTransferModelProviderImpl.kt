/*
 * Builds the subject part of a content transfer by reading every stored subject and copying it
 * into a transfer model, with null flags turned into false.
 */
package de.obviza.sync2.ui.dev.transfer.provider

import de.obviza.shared.domain.transfer.model.content.SubjectTransferModel
import de.obviza.shared.domain.transfer.transfer_manager.helper.ContentTransferType
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.SubjectContentTransferModelProvider
import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.db.content.entity.SubjectEntity

class SubjectContentTransferModelProviderImpl : SubjectContentTransferModelProvider {
    override fun provide(userDnsId: String): ContentTransferType.Subject {
        val subjects = ContentDAOFactory.getSubjectDAO().queryForAll()
        val subjectTransferModels = subjectsToTransferModel(subjects)

        return ContentTransferType.Subject(subjectTransferModels)
    }

    private fun subjectsToTransferModel(subjects: List<SubjectEntity>): List<SubjectTransferModel> {
        // Unlike the other providers, the owner comes from the stored subject, so the passed
        // userDnsId is not used; relentless and verbTraining become false when they are null, and
        // all other fields are copied as they are.
        return subjects.map {
            SubjectTransferModel(
                id = it.id,
                name = it.name,
                primaryLang = it.primaryLang,
                secondaryLang = it.secondaryLang,
                imageId = it.imageId,
                inAppId = it.inAppId,
                modifiedOn = it.modifiedOn,
                ownerId = it.ownerId,
                relentless = it.relentless ?: false,
                verbTraining = it.verbTraining ?: false
            )
        }
    }
}
