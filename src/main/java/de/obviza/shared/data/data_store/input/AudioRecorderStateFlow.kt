/*
 * Adapts a flow of recorder state models into a flow of component data bundles; each collect
 * subscribes to the source and forwards every mapped value through
 * AudioRecorderStateFlowCollector.
 */
package de.obviza.shared.data.data_store.input

import de.obviza.shared.domain.model.input.InputAudioRecordStateModel
import de.obviza.shared.domain.model.input.bundle.RecordAudioComponentDataBundle

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AudioRecorderStateFlow constructor(
        private val source:Flow<InputAudioRecordStateModel>,
) : Flow<RecordAudioComponentDataBundle> {
    override suspend fun collect(collector: FlowCollector<RecordAudioComponentDataBundle>) {
         source.collect(AudioRecorderStateFlowCollector(collector))
    }
}
