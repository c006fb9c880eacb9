/*
 * Passes a card activation request straight to CardRepository.activateCards, forwarding the
 * selected card ids, learning direction, subject id and setMaxPhase flag unchanged and returning
 * the repository's result.
 */
package de.obviza.shared.domain.interactor.activation.summary

import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.repository.CardRepository

class SummaryActivateCardsSetInteractor(
    private val cardRepository: CardRepository
) {

    suspend fun exec(
        selectedCards: List<String>,
        learningDirection: LearningDirection,
        subjectId: String,
        setMaxPhase: Boolean,
    ) = cardRepository.activateCards(selectedCards, learningDirection, subjectId, setMaxPhase)

}
