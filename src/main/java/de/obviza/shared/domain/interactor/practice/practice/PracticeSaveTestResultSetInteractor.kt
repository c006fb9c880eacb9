/*
 * Asks the practice data store to save the result of the test named by testId and returns the
 * store's Result.
 */
package de.obviza.shared.domain.interactor.practice.practice

import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore

class PracticeSaveTestResultSetInteractor(
    private val practiceDataStore: PracticeDataStore
) {
    suspend fun exec(testId: String): Result<Unit> =
        practiceDataStore.saveTestResult(testId = testId)
}
