/*
 * Suspends while the edit-card data store starts recording; only its Result<Unit> comes back, with
 * no path.
 */
package de.obviza.shared.domain.interactor.input.edit_card

import de.obviza.shared.domain.data_store.input.InputEditCardDataStore

class InputCardNewAudioRecordPathGetInteractor(
    private val dataStore: InputEditCardDataStore
) {

    suspend fun exec(): Result<Unit> {
        return dataStore.startRecording()
    }
}
