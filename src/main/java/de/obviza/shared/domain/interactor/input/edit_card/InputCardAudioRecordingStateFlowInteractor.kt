/*
 * Exposes the edit-card data store's audio recorder state flow of nullable recording bundles
 * without changing it.
 */
package de.obviza.shared.domain.interactor.input.edit_card

import de.obviza.shared.domain.data_store.input.InputEditCardDataStore
import de.obviza.shared.domain.model.input.bundle.RecordAudioComponentDataBundle
import kotlinx.coroutines.flow.Flow

class InputCardAudioRecordingStateFlowInteractor(
    private val dataStore: InputEditCardDataStore
) {

    /**
     * Reads the property again on every call.
     */
    fun exec(): Flow<RecordAudioComponentDataBundle?> = dataStore.audioRecorderStateFlow
}
