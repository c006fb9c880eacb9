/*
 * Returns the memorizing data store's list of remaining card ids as given, without filtering,
 * sorting or mapping it here.
 */
package de.obviza.shared.domain.interactor.practice.memorize

import de.obviza.shared.domain.data_store.practice.memorize.MemorizingDataStore

class MemorizingRemainingCardsGetInteractor(private val memorizingDataStore: MemorizingDataStore) {

    fun exec() = memorizingDataStore.getRemainingMemorizingCardIdList()
}
