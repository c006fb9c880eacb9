/*
 * Starts playback of one practice audio item in memorizing mode by passing it to the data store;
 * exec suspends, so callers need a coroutine.
 */
package de.obviza.shared.domain.interactor.practice.memorize

import de.obviza.shared.domain.data_store.practice.memorize.MemorizingDataStore
import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel

class MemorizingPlayAudioSetInteractor(private val memorizingDataStore: MemorizingDataStore) {

    suspend fun exec(audio: PracticeAudioModel) = memorizingDataStore.playAudio(audio)
}
