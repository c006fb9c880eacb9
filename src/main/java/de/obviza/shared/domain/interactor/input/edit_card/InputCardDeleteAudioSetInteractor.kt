/*
 * Asks the edit-card data store to remove the audio at the given index for the given edit mode.
 */
package de.obviza.shared.domain.interactor.input.edit_card

import de.obviza.shared.domain.data_store.input.InputEditCardDataStore
import de.obviza.shared.domain.model.enums.CardEditInputMode

class InputCardDeleteAudioSetInteractor(
    private val dataStore: InputEditCardDataStore
) {

    fun exec(audioIndex: Int, editMode: CardEditInputMode) = dataStore.removeAudio(audioIndex, editMode)
}
