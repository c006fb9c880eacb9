/*
 * Tells the memorizing data store to show the answer; exec passes through whatever showAnswer
 * returns.
 */
package de.obviza.shared.domain.interactor.practice.memorize

import de.obviza.shared.domain.data_store.practice.memorize.MemorizingDataStore

class MemorizingShowAnswerSetInteractor(private val memorizingDataStore: MemorizingDataStore) {

    fun exec() = memorizingDataStore.showAnswer()
}
