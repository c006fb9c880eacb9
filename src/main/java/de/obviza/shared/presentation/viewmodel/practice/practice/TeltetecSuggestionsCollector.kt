/*
 * Reacts to each emitted string by sending a ClickCompareAnswer intent; the string itself is not
 * used.
 */
package de.obviza.shared.presentation.viewmodel.practice.practice

import kotlinx.coroutines.flow.FlowCollector

internal class TeltetecSuggestionsCollector(
    private val viewModel: PracticeViewModel,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        viewModel.obtainIntent(PracticeViewContract.Intent.ClickCompareAnswer)
    }
}
