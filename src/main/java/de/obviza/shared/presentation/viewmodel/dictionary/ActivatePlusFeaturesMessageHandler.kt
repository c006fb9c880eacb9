package de.obviza.shared.presentation.viewmodel.dictionary

import de.obviza.shared.domain.model.message.MessageInfo

// emitAction is not visible outside DictionaryViewModel, so the view model hands it in
internal class ActivatePlusFeaturesMessageHandler(
    private val emitAction: suspend (DictionaryViewContract.Action) -> Unit
) {
    /**
     * Every message, whatever its kind, is passed on unchanged as a ShowMessage action.
     */
    suspend fun handle(info: MessageInfo) {
        emitAction(DictionaryViewContract.Action.ShowMessage(info))
    }
}
