/*
 * Hands out the practice metadata flow from the practice data store unchanged; the class keeps no
 * state beyond the injected store reference.
 */
package de.obviza.shared.domain.interactor.practice.practice

import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore
import de.obviza.shared.domain.model.practice.practice.PracticeMetadataModel
import kotlinx.coroutines.flow.Flow

class PracticeMetadataGetInteractor(private val practiceDataStore: PracticeDataStore) {

    fun exec(): Flow<PracticeMetadataModel> = practiceDataStore.getPracticeMetadataFlow()
}
