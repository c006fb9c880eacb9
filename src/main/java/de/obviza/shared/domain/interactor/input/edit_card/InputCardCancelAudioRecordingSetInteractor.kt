/*
 * Suspends while the edit-card data store cancels audio recording and returns its Result
 * unchanged.
 */
package de.obviza.shared.domain.interactor.input.edit_card

import de.obviza.shared.domain.data_store.input.InputEditCardDataStore

class InputCardCancelAudioRecordingSetInteractor(
    private val dataStore: InputEditCardDataStore
) {

    suspend fun exec(): Result<Unit> = dataStore.cancelAudioRecording()
}
