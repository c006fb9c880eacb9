/*
 * Stops audio playback by calling the edit-card data store directly, without suspending.
 */
package de.obviza.shared.domain.interactor.input.edit_card

import de.obviza.shared.domain.data_store.input.InputEditCardDataStore

class InputCardStopAudioPlaybackSetInteractor(
    private val dataStore: InputEditCardDataStore
) {

    fun exec() =
        dataStore.stopAudioPlayback()
}
