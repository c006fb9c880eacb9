package de.obviza.shared.presentation.viewmodel.input.edit_card

import de.obviza.shared.domain.model.message.MessageInfo

/**
 * Shows [info] as a message when playing the audio
 */
private suspend fun InputEditCardViewModel.clickPlayAudioShowMessage(info: MessageInfo) {
    // Only the message is shown; no playback is started here.
    emitAction(InputEditCardViewContract.Action.ShowMessage(info))
}
