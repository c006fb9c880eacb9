package de.obviza.shared.presentation.viewmodel.practice.memorize

import de.obviza.shared.domain.model.message.MessageInfo

// The view model's emitAction is not accessible from outside, so it is passed in.
internal class PlayAudioInfoHandler(
    private val emitAction: suspend (MemorizingViewContract.Action) -> Unit
) {
    /**
     * Each info message becomes a ShowMessage action, and the info is passed through unchanged.
     */
    suspend operator fun invoke(info: MessageInfo) {
        emitAction(MemorizingViewContract.Action.ShowMessage(info))
    }
}
