package de.obviza.shared.presentation.viewmodel.input.edit_card

import de.obviza.shared.domain.model.input.bundle.RecordAudioComponentDataBundle

import kotlinx.coroutines.flow.FlowCollector

private class AudioRecordingStateCollector(
    private val viewModel: InputEditCardViewModel
) : FlowCollector<RecordAudioComponentDataBundle> {

    override suspend fun emit(value: RecordAudioComponentDataBundle) {
        viewModel.updateState {
            // Any new recording state drops audiosOptionsBundle, so stale playback data
            // is not kept.
            copy(recordAudioOptionsBundle = value, audiosOptionsBundle = null)
        }
    }
}
