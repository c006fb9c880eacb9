/*
 * Defines what the data-processing settings screen and its view model exchange. The UI sends
 * intents in, the view model publishes state for rendering, and one-off actions such as navigation
 * or messages are emitted separately. State starts as loading with an empty list until data
 * arrives.
 */
package de.obviza.shared.presentation.viewmodel.settings.help.data_processing

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.SettingsDataModel

object DataProcessingSettingsViewContract {

    sealed class Action : BaseAction {
        data object NavigateBack : Action()

        class ShowMessage(
            val message: MessageInfo,
        ) : Action()
    }

    sealed class Intent : BaseIntent {
        data object LoadAllData : Intent()

        class UpdateSettingsData(
            val data: SettingsDataModel.Update<*>,
        ) : Intent()

        /**
         * The view model sends this to itself while handling LoadAllData; the UI does not send it.
         */
        data object InternalCollectListData : Intent()
        data object ClickBack : Intent()
    }

    data class State(
        override val loading: Boolean = true,
        val settingsData: List<SettingsDataModel> = listOf(),
    ) : BaseState
}
