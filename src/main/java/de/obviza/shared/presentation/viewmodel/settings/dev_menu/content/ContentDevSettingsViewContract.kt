/*
 * Defines the state, intents and actions exchanged by the content dev settings screen and its view
 * model. The screen sends intents, and the view model answers with state updates and one-off
 * actions.
 */
package de.obviza.shared.presentation.viewmodel.settings.dev_menu.content

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.SettingsDataModel

object ContentDevSettingsViewContract {
    /**
     * Starts with loading true and an empty list, and the view model clears loading when the first
     * list arrives from its flow.
     */
    data class State(
        override val loading: Boolean = true,
        val data: List<SettingsDataModel> = emptyList(),
    ) : BaseState

    sealed class Intent : BaseIntent {
        data object ClickBack : Intent()
        class UpdateSettingsData(val data: SettingsDataModel.Update<*>) : Intent()
        data object InternalCollectListData : Intent()
        data object LoadAllData : Intent()
        data object ClickCreateSubject : Intent()
    }

    sealed class Action : BaseAction {
        data object NavigateBack : Action()
        data class ShowMessage(val message: MessageInfo) : Action()
    }
}
