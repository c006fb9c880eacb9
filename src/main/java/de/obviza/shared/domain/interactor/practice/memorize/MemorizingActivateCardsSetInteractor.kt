/*
 * Activates a list of cards for one subject and learning direction through the card repository;
 * setMaxPhase is passed on unchanged, so its effect is decided entirely in activateCards.
 */
package de.obviza.shared.domain.interactor.practice.memorize

import de.obviza.shared.domain.model.enums.LearningDirection
import de.obviza.shared.domain.repository.CardRepository

class MemorizingActivateCardsSetInteractor(
    private val cardRepository: CardRepository
) {

    suspend fun exec(
        cardsIds: List<String>,
        learningDirection: LearningDirection,
        subjectId: String,
        setMaxPhase: Boolean
    ) = cardRepository.activateCards(
        cardsIds,
        learningDirection,
        subjectId,
        setMaxPhase
    )

}
