/*
 * Runs the practice data store's answer comparison and returns its result; exec suspends and must
 * be called from a coroutine.
 */
package de.obviza.shared.domain.interactor.practice.practice

import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore

class PracticeCompareAnswerGetInteractor(private val practiceDataStore: PracticeDataStore) {

    suspend fun exec() = practiceDataStore.compareAnswer()
}
