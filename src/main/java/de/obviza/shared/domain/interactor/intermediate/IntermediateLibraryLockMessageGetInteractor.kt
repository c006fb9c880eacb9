/*
 * Returns whatever the intermediate data store gives as the library lock message; the return type
 * is inferred from that call, and nothing suspends.
 */
package de.obviza.shared.domain.interactor.intermediate

import de.obviza.shared.domain.data_store.intermidiate.IntermediateDataStore

class IntermediateLibraryLockMessageGetInteractor(
    private val intermediateDataStore: IntermediateDataStore
) {
    fun exec() = intermediateDataStore.getLibraryLockMessage()
}
