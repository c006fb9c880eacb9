/*
 * Collects recording error messages from a flow: each error is first shown to the user, and then
 * the InternalSaveAudioRecord intent is dispatched.
 */
package de.obviza.shared.presentation.viewmodel.input.edit_card

import de.obviza.shared.domain.model.message.MessageInfo

import kotlinx.coroutines.flow.FlowCollector

private class AudioRecordingErrorCollector(
    private val viewModel: InputEditCardViewModel
) : FlowCollector<MessageInfo> {

    override suspend fun emit(value: MessageInfo) {
        viewModel.emitAction(InputEditCardViewContract.Action.ShowMessage(value))
        viewModel.obtainIntent(InputEditCardViewContract.Intent.InternalSaveAudioRecord)
    }
}
