/*
 * Forwards a note, which may be null, together with the edit mode to the edit-card data store's
 * addNote.
 */
package de.obviza.shared.domain.interactor.input.edit_card

import de.obviza.shared.domain.data_store.input.InputEditCardDataStore
import de.obviza.shared.domain.model.enums.CardEditInputMode

class InputCardAddNoteSetInteractor(
    private val dataStore: InputEditCardDataStore
) {

    fun exec(note: String?, editMode: CardEditInputMode) = dataStore.addNote(note, editMode)
}
