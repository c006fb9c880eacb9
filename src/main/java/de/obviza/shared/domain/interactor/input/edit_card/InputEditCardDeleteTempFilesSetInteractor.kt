/*
 * Deletes temporary files through the edit-card data store; the call does not suspend.
 */
package de.obviza.shared.domain.interactor.input.edit_card

import de.obviza.shared.domain.data_store.input.InputEditCardDataStore

class InputEditCardDeleteTempFilesSetInteractor(
    private val dataStore: InputEditCardDataStore
) {

    fun exec() =
        dataStore.deleteTempFiles()
}
