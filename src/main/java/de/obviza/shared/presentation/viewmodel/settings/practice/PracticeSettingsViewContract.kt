/*
 * Declares the state, intents and one-off actions that the practice settings view model consumes
 * and emits.
 */
package de.obviza.shared.presentation.viewmodel.settings.practice

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.settings.SettingsDataModel

/**
 * Contract of "Practice Settings" screen
 */
object PracticeSettingsViewContract {

    /**
     * Loading stays true until the settings flow first emits.
     */
    data class State(
        override val loading: Boolean = true,
        val settingsData: List<SettingsDataModel> = emptyList(),
    ) : BaseState

    sealed class Intent : BaseIntent {
        object LoadAllData : Intent()
        class UpdateSettingsData(val data: SettingsDataModel.Update<*>) : Intent()
        object ClickBack : Intent()
        /**
         * Kept internal to the module; the view model raises it itself when handling LoadAllData.
         */
        internal object InternalCollectListData : Intent()
    }

    sealed class Action : BaseAction {
        object NavigateBack : Action()
    }
}
