/*
 * Asks the practice data store to show the previous card and returns its Result unchanged.
 */
package de.obviza.shared.domain.interactor.practice.practice

import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore
import de.obviza.shared.domain.model.practice.practice.PracticeCardOperation

class PracticeShowPreviousCardGetInteractor(
    private val practiceDataStore: PracticeDataStore
) {
    /**
     * Unlike the next-card call, this passes no card operation, so the store alone works out which
     * card to go back to.
     */
    suspend fun exec(): Result<Unit> =
        practiceDataStore.showPreviousCard()
}
