/*
 * Suspends while the memorizing data store adds a card for practice assessment; exec takes no
 * arguments, so the store picks the card.
 */
package de.obviza.shared.domain.interactor.practice.memorize

import de.obviza.shared.domain.data_store.practice.memorize.MemorizingDataStore

class MemorizingAddCardForPracticeAssessmentSetInteractor(
    private val memorizingDataStore: MemorizingDataStore
) {

    suspend fun exec() = memorizingDataStore.addCardForPracticeAssessment()
}
