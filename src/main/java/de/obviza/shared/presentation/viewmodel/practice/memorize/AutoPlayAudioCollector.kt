/*
 * Forwards each audio value collected from a flow to the memorizing view model as an internal
 * play-audio intent.
 */
package de.obviza.shared.presentation.viewmodel.practice.memorize

import de.obviza.shared.domain.model.practice.practice.PracticeAudioModel
import kotlinx.coroutines.flow.FlowCollector

internal class AutoPlayAudioCollector(
    private val viewModel: MemorizingViewModel
) : FlowCollector<PracticeAudioModel> {

    override suspend fun emit(value: PracticeAudioModel) {
        // Nothing plays here; the value is only wrapped and handed to the view model's intent
        // handling.
        viewModel.obtainIntent(MemorizingViewContract.Intent.InternalPlayAudio(value))
    }
}
