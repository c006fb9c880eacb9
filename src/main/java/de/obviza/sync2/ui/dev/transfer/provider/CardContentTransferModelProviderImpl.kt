/*
 * Builds transfer models for all cards in the content database. provide first gets a CardManager
 * from Koin, then loads every card and hands the list to a private extension. That extension drops
 * cards lacking a subject, a unit or any question-answer id, maps the rest, and runs both plain
 * texts through the CardManager. The owner id comes from each card, not from the userDnsId
 * argument.
 */
package de.obviza.sync2.ui.dev.transfer.provider

import de.obviza.shared.core.di.provider._DiInjectorCore
import de.obviza.shared.data.db.util.CardManager
import de.obviza.shared.domain.transfer.model.content.CardTransferModel
import de.obviza.shared.domain.transfer.transfer_manager.helper.ContentTransferType
import de.obviza.shared.domain.transfer.transfer_manager.provider.content.CardContentTransferModelProvider
import de.obviza.sync2.db.content.ContentDAOFactory
import de.obviza.sync2.db.content.entity.CardEntity

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

class CardContentTransferModelProviderImpl : CardContentTransferModelProvider {
    override fun provide(userDnsId: String): ContentTransferType.Card {
        // Resolve the CardManager from the component's own scope or the root scope
        val shared = _DiInjectorCore.shared as KoinComponent
        // Uses the shared injector's own scope when it has one and Koin's root scope otherwise,
        // with no qualifier or parameters.
        val cardManager: CardManager = (if (shared is KoinScopeComponent) shared.scope
        else shared.getKoin().scopeRegistry.rootScope)
            .get(CardManager::class, null, null)
        return ContentTransferType.Card(
            data = ContentDAOFactory.getCardDAO()
                .queryForAll()
                .cardToTransferModel(
                    normalizeText = {
                        cardManager.getPlainCardText(it)
                    }
                )
        )
    }

    private fun List<CardEntity>.cardToTransferModel(
        normalizeText: (text: String) -> String
    ) = asSequence()
        .filter {
            it.subject != null
        }
        .filter {
            it.unit != null
        }
        .filter {
            // Cards that pass these three filters have a subject, a unit and at least one
            // question-answer id, all of which the mapping dereferences.
            it.questionAnswerIdOld != null || it.questionAnswerIdNormal != null
        }
        .map {
            CardTransferModel(
                id = it.cardId,
                questionAnswerId = it.questionAnswerIdOld ?: it.questionAnswerIdNormal!!,
                question = it.question ?: "",
                answer = it.answer ?: "",
                plainQuestion = normalizeText(it.plainQuestion ?: ""),
                plainAnswer = normalizeText(it.plainAnswer ?: ""),
                questionExample = it.questionExample,
                answerExample = it.answerExample,
                questionTranscription = it.questionTranscription,
                answerTranscription = it.answerTranscription,
                swappable = it.isSwappable ?: true,
                cardOrder = it.order,
                subjectId = it.subject.id,
                unitId = it.unit.id,
                modifiedOn = it.modifiedOn,
                ownerId = it.ownerId
            )
        }
        .toList()
}
