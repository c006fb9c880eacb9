/*
 * Stores each memorizing settings value from a flow in the view model's state, so a later emission
 * overwrites the earlier one.
 */
package de.obviza.shared.presentation.viewmodel.practice.memorize

import de.obviza.shared.domain.model.practice.memorizing.MemorizingSettingsModel
import kotlinx.coroutines.flow.FlowCollector

internal class MemorizingSettingsCollector(
    private val viewModel: MemorizingViewModel
) : FlowCollector<MemorizingSettingsModel> {
    override suspend fun emit(value: MemorizingSettingsModel) {
        // The copy changes only the settings field and keeps the rest of the state.
        viewModel.updateState { copy(memorizingSettings = value) }
    }

}
