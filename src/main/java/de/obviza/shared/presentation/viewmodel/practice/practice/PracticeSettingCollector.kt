/*
 * Copies each emitted settings model into the practice state's practiceSettings field, so the
 * latest settings replace the previous ones.
 */
package de.obviza.shared.presentation.viewmodel.practice.practice

import de.obviza.shared.domain.model.practice.practice.PracticeSettingsModel
import kotlinx.coroutines.flow.FlowCollector

internal class PracticeSettingCollector(
    private val viewModel: PracticeViewModel,
) : FlowCollector<PracticeSettingsModel> {
    override suspend fun emit(value: PracticeSettingsModel) {
        viewModel.updateState {
            copy(practiceSettings = value)
        }
    }
}
