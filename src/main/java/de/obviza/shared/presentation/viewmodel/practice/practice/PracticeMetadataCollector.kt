/*
 * Stores each metadata emission in the practice state and ends the practice when its
 * finishPractice flag is set.
 */
package de.obviza.shared.presentation.viewmodel.practice.practice

import de.obviza.shared.domain.model.practice.practice.PracticeMetadataModel
import kotlinx.coroutines.flow.FlowCollector

internal class PracticeMetadataCollector(
    private val viewModel: PracticeViewModel,
) : FlowCollector<PracticeMetadataModel> {
    override suspend fun emit(value: PracticeMetadataModel) {
        viewModel.updateState {
            copy(practiceMetadata = value)
        }

        // The state update runs first, so the state already holds this metadata when
        // finishPractice runs.
        if (value.finishPractice) {
            viewModel.finishPractice()
        }
    }
}
