/*
 * Passes the user's answer result to the practice data store and returns the card operation it
 * yields, wrapped in a Result.
 */
package de.obviza.shared.domain.interactor.practice.practice

import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore
import de.obviza.shared.domain.model.practice.practice.PracticeAnswerResult
import de.obviza.shared.domain.model.practice.practice.PracticeCardOperation

class PracticeProcessUserAnswerSetInteractor(
    private val practiceDataStore: PracticeDataStore
) {
    /**
     * Nothing here catches or maps failures, so a failed Result from the store reaches the caller
     * as it is.
     */
    suspend fun exec(practiceAnswerResult: PracticeAnswerResult): Result<PracticeCardOperation> =
        practiceDataStore.processUserAnswer(practiceAnswerResult = practiceAnswerResult)
}
