/*
 * Maps a card flow to the audio each card should auto-play by running every card through
 * AutoPlayAudioMapCollector; null is emitted where no audio applies.
 */
package de.obviza.shared.data.data_store.practice.practice

import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel
import de.obviza.shared.domain.model.practice.practice.PracticeCardModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AutoPlayAudioMapFlow(private val upstream: Flow<PracticeCardModel>) : Flow<PracticeAudioModel?> {
    override suspend fun collect(collector: FlowCollector<PracticeAudioModel?>) {
        upstream.collect(AutoPlayAudioMapCollector(collector))
    }
}
