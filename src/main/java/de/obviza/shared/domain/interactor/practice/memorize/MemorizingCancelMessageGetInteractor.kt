/*
 * Fetches, without suspending, the data bundle from the memorizing data store that is used when
 * memorizing is cancelled.
 */
package de.obviza.shared.domain.interactor.practice.memorize

import de.obviza.shared.domain.data_store.practice.memorize.MemorizingDataStore

class MemorizingCancelMessageGetInteractor(
    private val memorizingDataStore: MemorizingDataStore
) {

    fun exec() = memorizingDataStore.getCancelMemorizingDataBundle()
}
