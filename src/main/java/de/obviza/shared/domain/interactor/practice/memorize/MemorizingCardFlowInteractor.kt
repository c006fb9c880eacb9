/*
 * Exposes the memorizing data store's Flow of card models; cards are loaded and advanced through
 * the loader and next-card interactors.
 */
package de.obviza.shared.domain.interactor.practice.memorize

import de.obviza.shared.domain.data_store.practice.memorize.MemorizingDataStore
import de.obviza.shared.domain.model.practice.memorizing.MemorizingCardModel

import kotlinx.coroutines.flow.Flow

class MemorizingCardFlowInteractor(
    private val memorizingDataStore: MemorizingDataStore
) {

    fun exec(): Flow<MemorizingCardModel> = memorizingDataStore.getCardDataFlow()

}
