package de.obviza.shared.presentation.viewmodel.input.edit_card

import de.obviza.shared.domain.model.message.MessageInfo

/**
 * Shows [info] as a message when opening the dictionary
 */
private suspend fun InputEditCardViewModel.clickOpenDictionaryShowMessage(info: MessageInfo) {
    // Only a message is shown; the dictionary itself is not opened here.
    emitAction(InputEditCardViewContract.Action.ShowMessage(info))
}
