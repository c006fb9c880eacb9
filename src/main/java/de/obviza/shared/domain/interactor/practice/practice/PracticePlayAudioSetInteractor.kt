/*
 * Forwards one practice audio item to the practice data store to be played and returns the store's
 * Result unchanged.
 */
package de.obviza.shared.domain.interactor.practice.practice

import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore
import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel

class PracticePlayAudioSetInteractor(
    private val practiceDataStore: PracticeDataStore
) {
    suspend fun exec(audio: PracticeAudioModel): Result<Unit> =
        practiceDataStore.playAudio(audio = audio)
}
