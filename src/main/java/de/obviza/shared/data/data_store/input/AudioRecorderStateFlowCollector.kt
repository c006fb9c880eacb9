/*
 * Maps each recorder state model to a bundle holding its pause flag and amplitude, emitting it
 * downstream within the same suspending call, so a slow downstream also holds up the source.
 */
package de.obviza.shared.data.data_store.input

import de.obviza.shared.domain.model.input.InputAudioRecordStateModel
import de.obviza.shared.domain.model.input.bundle.RecordAudioComponentDataBundle

import kotlinx.coroutines.flow.FlowCollector

class AudioRecorderStateFlowCollector<T>(
    private val downstream: FlowCollector<RecordAudioComponentDataBundle>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Any value that is not an InputAudioRecordStateModel throws ClassCastException here.
        val inputAudioRecordState = value as InputAudioRecordStateModel

        val data = RecordAudioComponentDataBundle (
                inputAudioRecordState.isPaused,
                inputAudioRecordState.amplitude,
        )

        downstream.emit(data)
    }
}
