/*
 * Exposes the intermediate data store's Boolean flow for whether the library is unlocked, passing
 * each emitted value through unchanged.
 */
package de.obviza.shared.domain.interactor.intermediate

import de.obviza.shared.domain.data_store.intermidiate.IntermediateDataStore
import kotlinx.coroutines.flow.Flow

class IntermediateLibraryUnlockedDataFlowInteractor(
    private val intermediateDataStore: IntermediateDataStore
) {
    fun exec(): Flow<Boolean> = intermediateDataStore.getLibraryUnlockedDataFlow()
}
