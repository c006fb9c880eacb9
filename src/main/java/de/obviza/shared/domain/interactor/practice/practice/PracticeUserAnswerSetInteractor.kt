/*
 * Hands the user answer string to PracticeDataStore unchanged and returns whatever that call
 * returns.
 */
package de.obviza.shared.domain.interactor.practice.practice

import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore

class PracticeUserAnswerSetInteractor(
    private val practiceDataStore: PracticeDataStore
) {
    fun exec(
        userAnswer: String
    ) = practiceDataStore.updateUserAnswer(userAnswer)
}
