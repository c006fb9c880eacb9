/*
 * Contract for the language settings screen: the State it renders, the Intents sent to its view
 * model and the one-off Actions sent back.
 */
package de.obviza.shared.presentation.viewmodel.settings.language

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.util.Language

object LanguageSettingsViewContract {

    /**
     * loading starts true and is cleared only once the list load succeeds; settingsData is filled
     * from the settings flow.
     */
    data class State(
        override val loading: Boolean = true,
        val settingsData: List<SettingsDataModel> = emptyList(),
    ) : BaseState

    sealed class Intent : BaseIntent {
        /* View callbacks */
        object LoadAllData : Intent()
        class OnSettingsDataChanged(val data: SettingsDataModel.Update<*>) : Intent()
        object ClickBack : Intent()

        /* Internal callback */
        object InternalCollectListData : Intent()
        object InternalLoadListData : Intent()
    }

    sealed class Action : BaseAction {
        /**
         * Sent only after a language update succeeds.
         */
        class OnLanguageSelected(val language: Language) : Action()

        object NavigateBack : Action()
    }
}
