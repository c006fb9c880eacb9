/*
 * Collects the annotations of all cards in the content database for transfer. provide loads every
 * card through the card DAO. The private extension keeps only cards with at least one non-empty
 * annotation and maps each one to a transfer model owned by the given user.
 */
package de.obviza.sync2.ui.dev.transfer.provider

import android.text.TextUtils

import de.obviza.shared.domain.transfer.model.content.CardAnnotationTransferModel
import de.obviza.shared.domain.transfer.transfer_manager.helper.ContentTransferType
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.CardAnnotationContentTransferModelProvider
import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.db.content.entity.CardEntity

class CardAnnotationContentTransferModelProviderImpl : CardAnnotationContentTransferModelProvider {
    override fun provide(userDnsId: String): ContentTransferType.CardAnnotation {
        return ContentTransferType.CardAnnotation(
            data = ContentDAOFactory.getCardDAO()
                .queryForAll()
                .cardsAnnotationToTransferModel(userDnsId)
        )
    }

    private fun List<CardEntity>.cardsAnnotationToTransferModel(
        userDnsId: String
    ) = asSequence()
        .filter {
            // TextUtils.isEmpty treats null and an empty string alike, so a card with no question
            // annotation is still exported if its answer annotation has text.
            !TextUtils.isEmpty(it.questionAnnotation)
                    || !TextUtils.isEmpty(it.answerAnnotation)
        }
        .map {
            CardAnnotationTransferModel(
                cardId = it.cardId,
                subjectId = it.subject.id,
                questionAnnotation = it.questionAnnotation,
                answerAnnotation = it.answerAnnotation,
                modifiedOn = it.modifiedOn,
                ownerId = userDnsId
            )
        }
        .toList()

}
