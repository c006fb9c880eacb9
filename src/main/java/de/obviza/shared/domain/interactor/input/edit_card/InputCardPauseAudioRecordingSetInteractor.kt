/*
 * Suspends while the edit-card data store pauses audio recording and returns its Result unchanged.
 */
package de.obviza.shared.domain.interactor.input.edit_card

import de.obviza.shared.domain.data_store.input.InputEditCardDataStore

class InputCardPauseAudioRecordingSetInteractor(
    private val dataStore: InputEditCardDataStore
) {

    suspend fun exec(): Result<Unit> {
        return dataStore.pauseAudioRecording()
    }
}
