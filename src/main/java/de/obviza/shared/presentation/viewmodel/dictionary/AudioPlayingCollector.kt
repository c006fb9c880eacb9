/*
 * Copies each Boolean emitted by an audio-playing flow into the view model state's isAudioPlaying
 * field.
 */
package de.obviza.shared.presentation.viewmodel.dictionary

import kotlinx.coroutines.flow.FlowCollector

internal class AudioPlayingCollector(
    private val viewModel: DictionaryViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.updateState {
            copy(isAudioPlaying = value)
        }
    }
}
