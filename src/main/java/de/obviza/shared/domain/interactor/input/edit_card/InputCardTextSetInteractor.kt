/*
 * Sets the card text for an edit mode; the call does not suspend and returns whatever the data
 * store returns.
 */
package de.obviza.shared.domain.interactor.input.edit_card

import de.obviza.shared.domain.data_store.input.InputEditCardDataStore
import de.obviza.shared.domain.model.enums.CardEditInputMode

class InputCardTextSetInteractor(
    private val dataStore: InputEditCardDataStore
) {

    fun exec(text: String, editMode: CardEditInputMode) =
        dataStore.setText(text, editMode)
}
