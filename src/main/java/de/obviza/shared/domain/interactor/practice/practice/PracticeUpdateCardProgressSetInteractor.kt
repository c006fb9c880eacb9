/*
 * Forwards a practiced card operation to PracticeDataStore so that card's progress is updated,
 * adding no logic of its own.
 */
package de.obviza.shared.domain.interactor.practice.practice

import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore
import de.obviza.shared.domain.model.practice.practice.PracticeCardOperation

class PracticeUpdateCardProgressSetInteractor(
    private val practiceDataStore: PracticeDataStore
) {
    suspend fun exec(
        operation: PracticeCardOperation
    ): Result<Unit> {
        // The store's Result is returned unchanged.
        return practiceDataStore.updatePracticedCardProgress(operation)
    }
}
