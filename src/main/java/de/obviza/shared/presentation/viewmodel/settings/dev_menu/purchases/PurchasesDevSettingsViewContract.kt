/*
 * Defines the messages for the purchases dev settings screen: State holds what is drawn, Intent
 * carries user and internal requests to the view model, and Action carries one-shot events back to
 * the screen.
 */
package de.obviza.shared.presentation.viewmodel.settings.dev_menu.purchases

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.settings.SettingsDataModel

object PurchasesDevSettingsViewContract {
    data class State(
        override val loading: Boolean = true,
        val data: List<SettingsDataModel> = emptyList(),
    ) : BaseState

    sealed class Intent : BaseIntent {
        data object LoadAllData : Intent()

        /**
         * LoadAllData forwards to this intent, and each dispatch of it launches another collector
         * of the settings flow.
         */
        data object InternalCollectListData : Intent()

        class UpdateSettingsData(
            val data: SettingsDataModel.Update<*>,
        ) : Intent()

        data object ClickBack : Intent()
    }

    sealed class Action : BaseAction {
        data object NavigateBack : Action()
    }
}
