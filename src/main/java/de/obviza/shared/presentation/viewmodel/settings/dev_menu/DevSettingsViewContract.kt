/*
 * Defines the developer settings screen's contract: a State with the settings entries and loading
 * and error flags, Actions that carry a message or a settings bundle for navigation, and Intents
 * for the inputs.
 */
package de.obviza.shared.presentation.viewmodel.settings.dev_menu

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.message.MessageInfo
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.bundle.BetaFeaturesDevSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.ContentDevSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.PurchasesDevSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.ServerDevSettingsDataBundle

object DevSettingsViewContract {
    /**
     * With no arguments, a State reports loading with an empty list and no error.
     */
    data class State(
        override val loading: Boolean = true,
        val data: List<SettingsDataModel> = emptyList(),
        val isError: Boolean = false,
    ) : BaseState

    sealed class Action : BaseAction {
        data object NavigateBack : Action()
        data class ShowMessage(val message: MessageInfo) : Action()
        data class NavigateToServerDevSettings(val bundle: ServerDevSettingsDataBundle) : Action()
        /**
         * Unlike its siblings this is not a data class, so two instances holding the same bundle
         * compare unequal and get no generated toString.
         */
        class NavigateToBetaFeaturesDevSettings(val bundle: BetaFeaturesDevSettingsDataBundle): Action()
        data class NavigateToPurchasesSettings(val bundle: PurchasesDevSettingsDataBundle): Action()
        data class NavigateToContentDevSettings(val bundle: ContentDevSettingsDataBundle): Action()
    }

    sealed class Intent : BaseIntent {
        data object InternalCollectListData: Intent()
        data object InternalLoadListData: Intent()
        data object LoadAllData: Intent()
        data object Init: Intent()
        data object ClickBack: Intent()
        /**
         * This is also a plain class, so equality goes by instance identity rather than by the
         * clicked item.
         */
        class ClickItem(val item: SettingsDataModel): Intent()
    }
}
