/*
 * Wraps a card flow so that, on each collection, cards pass through AutoPlayAudioFilterCollector
 * and reach the collector only while auto-play audio is enabled.
 */
package de.obviza.shared.data.data_store.practice.practice

import de.obviza.shared.domain.model.practice.practice.PracticeCardModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AutoPlayAudioFilterFlow(
    private val upstream: Flow<PracticeCardModel>,
    private val store: PracticeDataStoreImpl
) : Flow<PracticeCardModel> {
    override suspend fun collect(collector: FlowCollector<PracticeCardModel>) {
        upstream.collect(AutoPlayAudioFilterCollector(collector, store))
    }
}
