/*
 * Passes a message to the activation view model, which emits it as a ShowMessage action.
 */
package de.obviza.shared.presentation.viewmodel.activation

import de.obviza.shared.domain.model.message.MessageInfo

internal class ShowMessageHandler(
    private val viewModel: ActivationViewModel,
) {
    suspend operator fun invoke(info: MessageInfo) {
        viewModel.emitAction(ActivationViewContract.Action.ShowMessage(message = info))
    }
}
