/*
 * Exposes the edit-card data store's audio recording message flow, whose emitted values may be
 * null.
 */
package de.obviza.shared.domain.interactor.input.edit_card

import de.obviza.shared.domain.data_store.input.InputEditCardDataStore
import de.obviza.shared.domain.model.message.MessageInfo
import kotlinx.coroutines.flow.Flow

class InputCardAudioRecordingMessageFlowFlowInteractor(
    private val dataStore: InputEditCardDataStore
) {

    /**
     * Returns the store's property on each call.
     */
    fun exec(): Flow<MessageInfo?> = dataStore.audioRecordingMessageFlow
}
