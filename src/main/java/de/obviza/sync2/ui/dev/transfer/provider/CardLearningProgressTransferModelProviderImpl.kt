/*
 * Builds the learning-progress part of a content transfer. It reads every stored learning-progress
 * entity through the DAO and copies each one into a transfer model, with the given user id set as
 * owner.
 */
package de.obviza.sync2.ui.dev.transfer.provider

import de.obviza.shared.domain.transfer.model.content.CardLearningProgressTransferModel
import de.obviza.shared.domain.transfer.transfer_manager.helper.ContentTransferType
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.CardLearningProgressTransferModelProvider
import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.db.content.entity.LearningProgressEntity

class CardLearningProgressTransferModelProviderImpl : CardLearningProgressTransferModelProvider {
    override fun provide(userDnsId: String): ContentTransferType.CardLearningProgress {
        val cardsProgress = ContentDAOFactory.getLearningProgressDAO().queryForAll()
        val cardsLearningProgressTransferModel = progressToTransferModel(cardsProgress, userDnsId)

        return ContentTransferType.CardLearningProgress(cardsLearningProgressTransferModel)
    }

    private fun progressToTransferModel(
        cardsProgress: List<LearningProgressEntity>,
        userDnsId: String
    ): List<CardLearningProgressTransferModel> {
        // Each field is copied unchanged, dates included, with no format conversion; the output
        // has one model per stored entity, in the order the DAO returns them.
        return cardsProgress.map {
            CardLearningProgressTransferModel(
                questionAnswerId = it.questionAnswerId,
                dueDate = it.dueDate,
                practicedDate = it.practicedDate,
                phase = it.phase,
                modifiedOn = it.modifiedOn,
                ownerId = userDnsId
            )
        }
    }
}
