/*
 * Wraps a message in a ShowMessage action and emits it through the view model.
 */
package de.obviza.shared.presentation.viewmodel.practice.practice

import de.obviza.shared.domain.model.message.MessageInfo

internal suspend fun emitShowMessage(viewModel: PracticeViewModel, message: MessageInfo) {
    viewModel.emitAction(PracticeViewContract.Action.ShowMessage(message))
}
