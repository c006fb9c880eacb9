/*
 * Tells the practice data store to release audio.
 */
package de.obviza.shared.domain.interactor.practice.practice

import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore

class PracticeReleaseAudioSetInteractor(
    private val practiceDataStore: PracticeDataStore
) {

    /**
     * This call does not suspend, so it can run outside a coroutine, and its return type is
     * whatever releaseAudio returns.
     */
    fun exec() =
        practiceDataStore.releaseAudio()
}
