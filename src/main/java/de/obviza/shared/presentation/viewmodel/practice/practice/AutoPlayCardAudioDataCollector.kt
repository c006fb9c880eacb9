/*
 * Forwards each emitted audio model to the practice view model as an InternalPlayAudio intent, so
 * playback starts through the intent path.
 */
package de.obviza.shared.presentation.viewmodel.practice.practice

import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel
import kotlinx.coroutines.flow.FlowCollector

internal class AutoPlayCardAudioDataCollector(
    private val viewModel: PracticeViewModel,
) : FlowCollector<PracticeAudioModel> {
    override suspend fun emit(value: PracticeAudioModel) {
        viewModel.obtainIntent(PracticeViewContract.Intent.InternalPlayAudio(value))
    }
}
