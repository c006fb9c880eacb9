/*
 * Saves the recorded audio for the given edit mode by passing the mode straight to the edit-card
 * data store.
 */
package de.obviza.shared.domain.interactor.input.edit_card

import de.obviza.shared.domain.data_store.input.InputEditCardDataStore
import de.obviza.shared.domain.model.enums.CardEditInputMode

class InputCardSaveAudioSetInteractor(
    private val dataStore: InputEditCardDataStore
) {

    suspend fun exec(editMode: CardEditInputMode): Result<Unit> =
        dataStore.saveRecordedAudio(editMode)
}
