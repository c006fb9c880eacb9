/*
 * Starts playback of the given audio model through the edit-card data store, which reports the
 * outcome as a Result.
 */
package de.obviza.shared.domain.interactor.input.edit_card

import de.obviza.shared.domain.data_store.input.InputEditCardDataStore
import de.obviza.shared.domain.model.input.InputCardAudioModel

class InputCardStartAudioPlaybackSetInteractor(
    private val dataStore: InputEditCardDataStore
) {

    suspend fun exec(audio: InputCardAudioModel): Result<Unit> =
        dataStore.playAudio(audio)
}
