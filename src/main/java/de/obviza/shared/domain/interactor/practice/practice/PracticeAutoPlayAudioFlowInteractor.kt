/*
 * Provides the stream of practice audio items for automatic playback by returning the practice
 * data store's flow without adding operators or buffering.
 */
package de.obviza.shared.domain.interactor.practice.practice

import de.obviza.shared.domain.data_store.practice.practice.PracticeDataStore
import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel
import kotlinx.coroutines.flow.Flow

class PracticeAutoPlayAudioFlowInteractor(private val practiceDataStore: PracticeDataStore) {

    fun exec(): Flow<PracticeAudioModel> = practiceDataStore.getAutoPlayAudioFlow()
}
