/*
 * Asks the practice data store to show the answer and passes its Result straight back to the
 * caller.
 */
package de.obviza.shared.domain.interactor.practice.practice

import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore

class PracticeShowAnswerSetInteractor(
    private val practiceDataStore: PracticeDataStore
) {
    suspend fun exec(): Result<Unit> =
        practiceDataStore.showAnswer()
}
