/*
 * Defines the help settings screen contract: the State a view renders, the Intents it sends to
 * HelpSettingsViewModel, and one-shot Actions for a message or navigation. Each bundle-carrying
 * Action matches one bundle type the model checks for after a click.
 */
package de.obviza.shared.presentation.viewmodel.settings.help

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.bundle.AppPermissionsDataBundle
import de.obviza.shared.domain.model.settings.bundle.DataProcessingSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.WebContentDataBundle

object HelpSettingsViewContract {

    /**
     * Starts with loading true and an empty list; only a successful loader run sets loading to
     * false.
     */
    data class State(
        override val loading: Boolean = true,
        val data: List<SettingsDataModel> = emptyList()
        ): BaseState

    sealed class Intent: BaseIntent {
        data object LoadAllData: Intent()
        /**
         * The two Internal intents are sent by the model itself while handling LoadAllData.
         */
        data object InternalCollectListData: Intent()
        data object InternalLoadListData: Intent()
        class ClickItem(val item: SettingsDataModel): Intent()
        data object ClickBack: Intent()
    }

    sealed class Action: BaseAction {
        class ShowMessage(val message: MessageInfo): Action()
        class NavigateToAppPermissions(val bundle: AppPermissionsDataBundle): Action()
        class NavigateToDataProcessing(val bundle: DataProcessingSettingsDataBundle): Action()
        class NavigateToWebContent(val bundle: WebContentDataBundle): Action()
        data object NavigateBack: Action()
    }
}
