/*
 * Asks the practice data store to show the next card according to the given card operation and
 * returns its Result.
 */
package de.obviza.shared.domain.interactor.practice.practice

import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore
import de.obviza.shared.domain.model.practice.practice.PracticeCardOperation

class PracticeShowNextCardGetInteractor(
    private val practiceDataStore: PracticeDataStore
) {
    suspend fun exec(operation: PracticeCardOperation): Result<Unit> =
        practiceDataStore.showNextCard(operation = operation)
}
