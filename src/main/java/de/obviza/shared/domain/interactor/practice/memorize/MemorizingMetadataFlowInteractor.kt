/*
 * Exposes the memorizing metadata as a stream by returning the data store's flow directly, with no
 * mapping or filtering, so collecting it is left to the caller.
 */
package de.obviza.shared.domain.interactor.practice.memorize

import de.obviza.shared.domain.data_store.practice.memorize.MemorizingDataStore
import de.obviza.shared.domain.model.practice.memorizing.MemorizingMetadataModel
import kotlinx.coroutines.flow.Flow

class MemorizingMetadataFlowInteractor(private val memorizingDataStore: MemorizingDataStore) {

    fun exec(): Flow<MemorizingMetadataModel> =
        memorizingDataStore.getMemorizingMetadataFlow()
}
