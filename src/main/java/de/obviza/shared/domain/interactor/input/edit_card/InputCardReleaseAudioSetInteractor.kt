/*
 * Asks the edit-card data store to release its audio, calling it directly without suspending.
 */
package de.obviza.shared.domain.interactor.input.edit_card

import de.obviza.shared.domain.data_store.input.InputEditCardDataStore

class InputCardReleaseAudioSetInteractor(
    private val dataStore: InputEditCardDataStore
) {

    fun exec() =
        dataStore.releaseAudio()
}
