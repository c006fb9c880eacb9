/*
 * Drives the user source survey screen from the intents in the contract. LoadAllData fans out into
 * two internal intents: one records that the survey was shown, the other fetches the options. Both
 * run as separate coroutines on the io dispatcher, so their order is not fixed. Picking an option
 * or pressing back emits NavigateBack; picking also stores the chosen option.
 */
package de.obviza.shared.presentation.viewmodel.user_source_survey

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.user_source_survey.UserSourceSurveySelectSurveyStatusSetInteractor
import de.obviza.shared.domain.interactor.user_source_survey.UserSourceSurveySurveyOptionsGetInteractor
import de.obviza.shared.domain.interactor.user_source_survey.UserSourceSurveyWasShownSetInteractor
import de.obviza.shared.domain.model.user_source_survey.UserSourceSurveyOptionModel
import de.obviza.shared.presentation.viewmodel.user_source_survey.UserSourceSurveyViewContract.Action
import de.obviza.shared.presentation.viewmodel.user_source_survey.UserSourceSurveyViewContract.Intent
import de.obviza.shared.presentation.viewmodel.user_source_survey.UserSourceSurveyViewContract.State
import kotlinx.coroutines.launch

class UserSourceSurveyViewModel(
    private val surveyOptionsGetInteractor: UserSourceSurveySurveyOptionsGetInteractor,
    private val wasShownSetInteractor: UserSourceSurveyWasShownSetInteractor,
    private val selectSurveyStatusSetInteractor: UserSourceSurveySelectSurveyStatusSetInteractor,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<UserSourceSurveyViewContract.State, UserSourceSurveyViewContract.Intent, UserSourceSurveyViewContract.Action>(
    State(),
    dispatcherProvider
) {

    override fun obtainIntent(intent: UserSourceSurveyViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is Intent.LoadAllData -> {
                // Both internal intents go back through obtainIntent, so they use the same
                // dispatch as view intents.
                initialize {
                    obtainIntent(Intent.InternalSetSurveyWasShown)
                    obtainIntent(Intent.InternalLoadUserSurveyOptions)
                }
            }
            is Intent.ClickBack -> {
                clickBack()
            }
            is Intent.ClickUserSourceOption -> {
                clickUserSourceOption(intent.option)
            }
            is Intent.InternalSetSurveyWasShown -> {
                setSurveyWasShown()
            }
            is Intent.InternalLoadUserSurveyOptions -> {
                loadUserSurveyOptions()
            }
        }
    }

    private fun loadUserSurveyOptions() = vmScope.launch(dispatcherProvider.io) {
        val result = surveyOptionsGetInteractor.exec()
        // On failure nothing is updated, so loading stays true and options stay empty, with no
        // error state.
        if (result.isSuccess) {
            // isSuccess was checked just above, so getOrThrow returns the list and does not throw
            // here.
            val options = result.getOrThrow()
            updateState { copy(loading = false, options = options) }
        }
    }

    private fun setSurveyWasShown() = vmScope.launch(dispatcherProvider.io) {
        // The interactor's result is not read, so a failed write goes unnoticed here.
        wasShownSetInteractor.exec()
    }

    private fun clickUserSourceOption(option: UserSourceSurveyOptionModel) =
        vmScope.launch(dispatcherProvider.io) {
            // Navigation is emitted before the selection is stored, and the store runs in this
            // same coroutine once emitAction returns.
            emitAction(Action.NavigateBack)
            selectSurveyStatusSetInteractor.exec(option)
        }

    /**
     * No dispatcher is passed, so this uses vmScope's own context instead of io.
     */
    private fun clickBack() = vmScope.launch {
        emitAction(Action.NavigateBack)
    }
}
