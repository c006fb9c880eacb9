/*
 * Defines what the beta-feature developer settings screen and its view model exchange: the state
 * the view renders, the intents the view sends, and the one-shot actions sent back.
 */
package de.obviza.shared.presentation.viewmodel.settings.dev_menu.beta_features

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.settings.SettingsDataModel

object BetaFeaturesDevSettingsViewContract {
    /**
     * Starts in loading with an empty list; the view model changes both together on the first
     * settings emission.
     */
    data class State(
        override val loading: Boolean = true,
        val settingsData: List<SettingsDataModel> = listOf(),
    ) : BaseState

    sealed class Intent : BaseIntent {
        data object LoadAllData : Intent()
        data object ClickBack : Intent()
        class UpdateSettingsData(val data: SettingsDataModel.Update<*>) : Intent()

        data object InternalCollectListData : Intent()
    }

    sealed class Action : BaseAction {
        data object NavigateBack : Action()
    }
}
