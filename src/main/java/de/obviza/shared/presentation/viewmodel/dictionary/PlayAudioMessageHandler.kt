package de.obviza.shared.presentation.viewmodel.dictionary

import de.obviza.shared.domain.model.message.MessageInfo

// emitAction is not visible outside DictionaryViewModel, so the view model hands it in
internal class PlayAudioMessageHandler(
    private val emitAction: suspend (DictionaryViewContract.Action) -> Unit
) {
    /**
     * Audio playback messages reach the view as a plain ShowMessage action.
     */
    suspend fun handle(info: MessageInfo) {
        emitAction(DictionaryViewContract.Action.ShowMessage(info))
    }
}
