/*
 * Declares the state, one-off actions and intents of the design settings screen; the view sends
 * intents and receives state copies and actions in return.
 */
package de.obviza.shared.presentation.viewmodel.settings.design

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.settings.SettingsDataModel

object DesignSettingsViewContract {

    /**
     * Starts loading with an empty list; the view model clears loading when the first list is
     * collected.
     */
    data class State(
        override val loading: Boolean = true,
        val settingsData: List<SettingsDataModel> = emptyList(),
    ) : BaseState

    sealed class Action : BaseAction {
        data object NavigateBack : Action()
        data object CurrentThemeChanged : Action()
    }

    sealed class Intent : BaseIntent {
        data object LoadAllData : Intent()
        data object InternalLoadListData : Intent()
        data object InternalCollectListData : Intent()
        data object ClickBack : Intent()

        class UpdateSettingsData(val data: SettingsDataModel.Update<*>) : Intent()
    }
}
