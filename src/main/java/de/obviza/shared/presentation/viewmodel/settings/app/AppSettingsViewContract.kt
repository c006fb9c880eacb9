/*
 * Declares the app settings screen's contract in three parts: the intents the screen can send, the
 * state it renders, and the one-off navigation actions it emits. A view model working with this
 * contract would take in an Intent, update State and emit an Action.
 */
package de.obviza.shared.presentation.viewmodel.settings.app

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.bundle.DesignSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.GeneralSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.LanguageSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.PracticeSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.TeltetecSettingsDataBundle

object AppSettingsViewContract {

    sealed class Intent : BaseIntent {
        data object ClickBack : Intent()
        /**
         * Because this is a plain class and not a data class, two ClickItem instances holding the
         * same item are not equal.
         */
        class ClickItem(val item: SettingsDataModel) : Intent()
        data object InternalCollectListData : Intent()
        data object LoadAllData : Intent()
        data object InternalLoadListData : Intent()
    }

    /**
     * A new State starts with loading true and an empty list.
     */
    data class State(
        override val loading: Boolean = true,
        val data: List<SettingsDataModel> = emptyList(),
    ) : BaseState

    /**
     * Every navigation action except NavigateBack carries a bundle of its own type.
     */
    sealed class Action : BaseAction {
        data object NavigateBack : Action()
        class NavigateToGeneralSettings(val bundle: GeneralSettingsDataBundle) : Action()
        class NavigateToPracticeSettings(val bundle: PracticeSettingsDataBundle) : Action()
        class NavigateToLanguageSettings(val bundle: LanguageSettingsDataBundle) : Action()
        class NavigateToTeltetecSettings(val bundle: TeltetecSettingsDataBundle) : Action()
        class NavigateToDesignSettings(val bundle: DesignSettingsDataBundle) : Action()
    }
}
