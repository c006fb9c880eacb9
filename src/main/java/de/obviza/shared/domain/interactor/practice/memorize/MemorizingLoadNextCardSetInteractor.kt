/*
 * Tells the memorizing data store to load the next card; exec is not a suspend function, so it
 * returns on the caller's thread.
 */
package de.obviza.shared.domain.interactor.practice.memorize

import de.obviza.shared.domain.data_store.practice.memorize.MemorizingDataStore

class MemorizingLoadNextCardSetInteractor(
    private val memorizingDataStore: MemorizingDataStore
) {

    fun exec() = memorizingDataStore.loadNextCard()
}
