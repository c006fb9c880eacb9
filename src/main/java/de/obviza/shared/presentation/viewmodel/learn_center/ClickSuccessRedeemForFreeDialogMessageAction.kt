/*
 * Passes the message info on to the view model as a ShowMessage action, suspending for the
 * duration of emitAction.
 */
package de.obviza.shared.presentation.viewmodel.learn_center

import de.obviza.shared.domain.model.message.MessageInfo

internal class ClickSuccessRedeemForFreeDialogMessageAction(
    private val model: LearnCenterViewModel
) {
    suspend operator fun invoke(info: MessageInfo) {
        model.emitAction(LearnCenterViewContract.Action.ShowMessage(info))
    }
}
