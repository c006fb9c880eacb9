/*
 * Mirrors each emitted premium-account flag into state; changeCardEditInputMode reads this flag to
 * decide whether suggestions load.
 */
package de.obviza.shared.presentation.viewmodel.input.edit_card

import kotlinx.coroutines.flow.FlowCollector

private class PremiumAccountStatusCollector(
    private val viewModel: InputEditCardViewModel
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        viewModel.updateState { copy(hasPremiumAccount = value) }
    }
}
