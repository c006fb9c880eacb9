/*
 * Suspends while the memorizing data store inverts its auto-play audio setting; the caller
 * supplies no new value.
 */
package de.obviza.shared.domain.interactor.practice.memorize

import de.obviza.shared.domain.data_store.practice.memorize.MemorizingDataStore

class MemorizingAutoPlayAudioSetInteractor(
    private val memorizingDataStore: MemorizingDataStore
) {

    suspend fun exec() = memorizingDataStore.invertAutoPlayAudioSetting()
}
