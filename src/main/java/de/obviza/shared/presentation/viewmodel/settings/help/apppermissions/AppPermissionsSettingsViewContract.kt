/*
 * Declares the state, intents and one-shot actions exchanged between the app-permissions settings
 * screen and its view model.
 */
package de.obviza.shared.presentation.viewmodel.settings.help.apppermissions

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle

object AppPermissionsSettingsViewContract {
    /**
     * Starts as loading with an empty list, so the screen shows progress until the view model
     * copies in a result.
     */
    data class State(
        override val loading: Boolean = true,
        val data: List<SettingsDataModel> = listOf()
    ) : BaseState

    sealed class Intent : BaseIntent {
        object LoadAllData : Intent()

        /**
         * The Internal intents are sent by the view model to itself while handling LoadAllData.
         */
        object InternalCollectListData : Intent()

        object InternalLoadListData : Intent()

        object ClickAppInfo : Intent()

        object ClickBack : Intent()
    }

    sealed class Action : BaseAction {
        class NavigateToAppInfo(val bundle: SystemAppInfoDataBundle) : Action()
        object NavigateBack : Action()
    }
}
