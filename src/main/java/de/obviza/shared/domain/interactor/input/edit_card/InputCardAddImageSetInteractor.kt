/*
 * Hands a new card image and the edit mode to the edit-card data store's addImage without adding
 * any logic.
 */
package de.obviza.shared.domain.interactor.input.edit_card

import de.obviza.shared.domain.data_store.input.InputEditCardDataStore
import de.obviza.shared.domain.model.enums.CardEditInputMode
import de.obviza.shared.domain.model.input.InputCardMediaModel

class InputCardAddImageSetInteractor(
    private val dataStore: InputEditCardDataStore
) {

    /**
     * The result type follows whatever addImage returns.
     */
    fun exec(image: InputCardMediaModel, editMode: CardEditInputMode) =
        dataStore.addImage(image, editMode)
}
