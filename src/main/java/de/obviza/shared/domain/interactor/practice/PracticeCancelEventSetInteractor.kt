/*
 * Records a practice cancellation by passing the mode, card count and learning-direction string,
 * by name and unchanged, to the repository's cancel-event logger; exec returns nothing.
 */
package de.obviza.shared.domain.interactor.practice

import de.obviza.shared.domain.repository.practice.PracticeRepository

class PracticeCancelEventSetInteractor(
    private val practiceRepository: PracticeRepository
) {

    fun exec(
        practiceMode: String,
        cardsCount: Int,
        learningDirections: String
    ) {
        practiceRepository.logEventCancelPractice(
            practiceMode = practiceMode,
            cardsCount = cardsCount,
            learningDirections = learningDirections
        )
    }
}
