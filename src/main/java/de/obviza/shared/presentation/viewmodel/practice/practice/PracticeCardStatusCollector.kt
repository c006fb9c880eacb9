/*
 * Stores each emitted card status in the practice state; a null emission is written as is,
 * clearing the previous status.
 */
package de.obviza.shared.presentation.viewmodel.practice.practice

import de.obviza.shared.domain.model.practice.practice.PracticeCardStatusModel
import kotlinx.coroutines.flow.FlowCollector

internal class PracticeCardStatusCollector(
    private val viewModel: PracticeViewModel,
) : FlowCollector<PracticeCardStatusModel?> {
    override suspend fun emit(value: PracticeCardStatusModel?) {
        viewModel.updateState {
            copy(practiceCardStatus = value)
        }
    }
}
