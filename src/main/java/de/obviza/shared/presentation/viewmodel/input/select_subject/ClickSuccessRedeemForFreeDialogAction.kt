/*
 * Emits a ShowMessage action carrying the given message info to the view, and does nothing else
 * with the view model state.
 */
package de.obviza.shared.presentation.viewmodel.input.select_subject

import de.obviza.shared.domain.model.message.MessageInfo

internal class ClickSuccessRedeemForFreeDialogAction(
    private val model: InputSelectSubjectViewModel
) : suspend (MessageInfo) -> Unit {

    override suspend fun invoke(info: MessageInfo) {
        model.emitAction(
            action = InputSelectSubjectViewContract.Action.ShowMessage(info)
        )
    }
}
