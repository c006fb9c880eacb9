/*
 * Returns the memorizing data store's Flow of audio models for auto-play, which the auto-play
 * setter interactor changes by inverting the setting.
 */
package de.obviza.shared.domain.interactor.practice.memorize

import de.obviza.shared.domain.data_store.practice.memorize.MemorizingDataStore
import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel

import kotlinx.coroutines.flow.Flow

class MemorizingAutoPlayAudioFlowInteractor(
    private val memorizingDataStore: MemorizingDataStore
) {

    fun exec(): Flow<PracticeAudioModel> = memorizingDataStore.getAutoPlayAudioFlow()
}
