/*
 * Drives the language settings screen by turning intents into coroutine work on vmScope. A flow of
 * setting rows is collected into State.settingsData, a separate loader call only toggles the
 * loading flag, and a language update goes through its interactor before a selection Action is
 * emitted. LoadAllData has to come first, since it starts both the flow collection and the load.
 */
package de.obviza.shared.presentation.viewmodel.settings.language

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.settings.language.LanguageSettingsDataUpdateInteractor
import de.obviza.shared.domain.interactor.settings.language.LanguageSettingsFlowInteractor
import de.obviza.shared.domain.interactor.settings.language.LanguageSettingsLoaderInteractor
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.type.LanguageSettingType
import de.obviza.shared.presentation.viewmodel.settings.language.LanguageSettingsViewContract.Action
import de.obviza.shared.presentation.viewmodel.settings.language.LanguageSettingsViewContract.Intent
import de.obviza.shared.presentation.viewmodel.settings.language.LanguageSettingsViewContract.State

import kotlinx.coroutines.launch

class LanguageSettingsViewModel(
    private val languageSettingsFlowInteractor: LanguageSettingsFlowInteractor,
    private val languageSettingsLoaderInteractor: LanguageSettingsLoaderInteractor,
    private val languageSettingsSetLanguageInteractor: LanguageSettingsDataUpdateInteractor,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<State, Intent, Action>(State(), dispatcherProvider) {

    override fun obtainIntent(intent: Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is Intent.LoadAllData -> {
                // Starts the list collection first; the load itself goes through initialize.
                obtainIntent(Intent.InternalCollectListData)
                initialize {
                    obtainIntent(Intent.InternalLoadListData)
                }
            }

            is Intent.InternalCollectListData -> collectListData()
            is Intent.InternalLoadListData -> loadListData()

            is Intent.OnSettingsDataChanged -> selectLanguage(intent.data)

            is Intent.ClickBack -> clickBack()
        }
    }

    /* Side effects */

    private fun collectListData() {
        vmScope.launch(dispatcherProvider.io) {
            // Runs as long as vmScope is active; each emitted holder replaces the whole
            // settingsData list.
            languageSettingsFlowInteractor.exec().collect { holder ->
                updateState { copy(settingsData = holder.getData()) }
            }
        }
    }

    private fun loadListData() {
        vmScope.launch(dispatcherProvider.default) {
            // The result only affects loading: success clears it and failure sets it back to true,
            // so the screen keeps showing loading after a failed load.
            languageSettingsLoaderInteractor.exec().let { result ->
                if (result.isSuccess) { updateState { copy(loading = false) } }
                if (result.isFailure) { updateState { copy(loading = true) } }
            }
        }
    }

    private fun selectLanguage(data: SettingsDataModel.Update<*>) {
        vmScope.launch(dispatcherProvider.default) {
            // Updates of any other setting type are dropped with no interactor call and no action.
            if (data.type != LanguageSettingType.SELECT_LANGUAGE) return@launch

            // A failed update emits nothing; only a successful one reports the chosen Language to
            // the view.
            languageSettingsSetLanguageInteractor.exec(data).onSuccess { language ->
                emitAction(Action.OnLanguageSelected(language))
            }
        }
    }

    /* Callbacks */
    private fun clickBack() {
        // Back navigation is emitted as an Action, leaving State untouched.
        vmScope.launch {
            emitAction(Action.NavigateBack)
        }
    }
}
