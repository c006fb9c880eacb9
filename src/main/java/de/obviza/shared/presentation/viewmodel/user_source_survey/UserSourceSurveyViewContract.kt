/*
 * Defines the survey screen's state, the intents the view sends or the view model sends itself,
 * and the one navigation action. The view model in the next file consumes these types.
 */
package de.obviza.shared.presentation.viewmodel.user_source_survey

import de.obviza.shared.core.presentation.common.BaseAction
import de.obviza.shared.core.presentation.common.BaseIntent
import de.obviza.shared.core.presentation.common.BaseState
import de.obviza.shared.domain.model.user_source_survey.UserSourceSurveyOptionModel

object UserSourceSurveyViewContract {
    /**
     * The loading flag starts true and is cleared only once options arrive, so the initial state
     * shows loading with an empty list.
     */
    data class State(
        override val loading: Boolean = true,
        val options: List<UserSourceSurveyOptionModel> = emptyList()
    ) : BaseState

    sealed class Intent : BaseIntent {
        data object LoadAllData : Intent()

        data object ClickBack : Intent()
        class ClickUserSourceOption(val option: UserSourceSurveyOptionModel) : Intent()

        /**
         * These two intents are not sent by the view; the view model dispatches them to itself
         * after LoadAllData.
         */
        data object InternalSetSurveyWasShown : Intent()
        data object InternalLoadUserSurveyOptions : Intent()
    }

    sealed class Action : BaseAction {
        data object NavigateBack : Action()
    }
}
