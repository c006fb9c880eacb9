/*
 * Asks the memorizing data store to release its audio; exec is not suspending and returns whatever
 * releaseAudio returns.
 */
package de.obviza.shared.domain.interactor.practice.memorize

import de.obviza.shared.domain.data_store.practice.memorize.MemorizingDataStore

class MemorizingReleaseAudioSetInteractor(private val memorizingDataStore: MemorizingDataStore) {

    fun exec() = memorizingDataStore.releaseAudio()
}
