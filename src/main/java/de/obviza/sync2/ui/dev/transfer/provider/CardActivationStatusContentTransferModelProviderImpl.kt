/*
 * Converts the card activation statuses stored in the content database into transfer models
 * stamped with the requesting user's id. provide fetches the rows through the activation DAO and
 * passes them to a private list extension. That extension fills in missing subject ids, drops rows
 * that still lack one, and maps the rest.
 */
package de.obviza.sync2.ui.dev.transfer.provider

import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.transfer.model.content.CardActivationStatusTransferModel
import de.obviza.shared.domain.transfer.transfer_manager.helper.ContentTransferType
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.CardActivationStatusContentTransferModelProvider
import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.dto.ActivationStatus
import de.obviza.sync2.dto.LearnDirection

class CardActivationStatusContentTransferModelProviderImpl :
    CardActivationStatusContentTransferModelProvider {

    override fun provide(userDnsId: String): ContentTransferType.CardActivationStatus {
        return ContentTransferType.CardActivationStatus(
            data = ContentDAOFactory.getActivationDAO()
                .getActivationStatusForTransfer()
                .activationStatusToTransferModel(userDnsId)
        )
    }

    private fun List<ActivationStatus>.activationStatusToTransferModel(
        userDnsId: String
    ): List<CardActivationStatusTransferModel> = asSequence()
        .onEach {
            // Resolve a missing subject id from the card
            if (it.subjectId == null) {
                // Looked up per row through the card DAO, so each missing id costs one query; the
                // ActivationStatus object itself is mutated.
                it.subjectId = ContentDAOFactory.getCardDAO().getSubjectId(it.cardId)
            }
        }
        .filter {
            // Rows whose subject cannot be resolved are skipped, which is what keeps the non-null
            // assertion on subjectId below from throwing.
            it.subjectId != null
        }
        .map {
            CardActivationStatusTransferModel(
                cardId = it.cardId,
                learningDirection = when (it.learningDirection) {
                    LearnDirection.NORMAL -> LearningDirection.NORMAL
                    LearnDirection.OPPOSITE -> LearningDirection.OPPOSITE
                    LearnDirection.BOTH -> LearningDirection.BOTH
                },
                questionAnswerId = it.questionAnswerId,
                active = it.active,
                activePreviously = it.activePreviously,
                cardOwnerId = it.cardOwnerId,
                practicedDate = it.practicedDate,
                subjectId = it.subjectId!!,
                modifiedOn = it.modifiedOn ?: 0,
                shouldRepeat = false,
                subjectOwnerId = it.subjectOwnerId,
                ownerId = userDnsId
            )
        }
        .toList()

}
