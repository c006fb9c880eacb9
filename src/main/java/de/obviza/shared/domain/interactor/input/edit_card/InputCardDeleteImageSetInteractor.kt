/*
 * Asks the edit-card data store to remove the image at the given index for the given edit mode.
 */
package de.obviza.shared.domain.interactor.input.edit_card

import de.obviza.shared.domain.data_store.input.InputEditCardDataStore
import de.obviza.shared.domain.model.enums.CardEditInputMode

class InputCardDeleteImageSetInteractor(
    private val dataStore: InputEditCardDataStore
) {

    fun exec(imageIndex: Int, editMode: CardEditInputMode) = dataStore.removeImage(imageIndex, editMode)
}
