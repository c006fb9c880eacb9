/*
 * Copies each emitted flag into the state's firstPracticeFinished field, replacing the previous
 * value on every emission.
 */
package de.obviza.shared.presentation.viewmodel.practice.practice

import kotlinx.coroutines.flow.FlowCollector

internal class FirstPracticeStatusCollector(
    private val viewModel: PracticeViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.updateState {
            copy(firstPracticeFinished = value)
        }
    }
}
