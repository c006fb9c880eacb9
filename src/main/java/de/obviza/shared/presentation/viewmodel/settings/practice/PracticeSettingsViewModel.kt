/*
 * Turns screen intents into work on the practice settings interactors. Loading starts a collection
 * of the settings flow that writes each emission into state. Updates go to the update interactor
 * without touching state, so new values appear only when the flow emits again. Back clicks become
 * a navigation action.
 */
package de.obviza.shared.presentation.viewmodel.settings.practice

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.settings.practice.PracticeSettingsDataUpdateSetInteractor
import de.obviza.shared.domain.interactor.settings.practice.PracticeSettingsFlowInteractor
import de.obviza.shared.presentation.viewmodel.settings.practice.PracticeSettingsViewContract.Action
import de.obviza.shared.presentation.viewmodel.settings.practice.PracticeSettingsViewContract.Intent
import de.obviza.shared.presentation.viewmodel.settings.practice.PracticeSettingsViewContract.State
import de.obviza.shared.domain.model.settings.SettingsDataModel

import kotlinx.coroutines.launch

class PracticeSettingsViewModel(
    private val practiceSettingsFlowInteractor: PracticeSettingsFlowInteractor,
    private val practiceSettingsDataUpdateSetInteractor: PracticeSettingsDataUpdateSetInteractor,
    dispatcherProvider: DispatcherProvider,
) :
    BaseViewModel<State, Intent, Action>(
        State(),
        dispatcherProvider,
    ) {

    override fun obtainIntent(intent: Intent) {
        super.obtainIntent(intent)
        when (intent) {
            // LoadAllData is re-dispatched as the internal intent, so it passes through
            // super.obtainIntent a second time.
            Intent.LoadAllData -> obtainIntent(Intent.InternalCollectListData)
            is Intent.UpdateSettingsData -> updateSettingData(intent.data)
            Intent.InternalCollectListData -> collectListData()
            Intent.ClickBack -> clickBack()
        }
    }

    private fun collectListData() {
        vmScope.launch(dispatcherProvider.io) {
            practiceSettingsFlowInteractor
                .exec()
                .collect {
                    // Each emission replaces the whole list and clears loading.
                    updateState { copy(loading = false, settingsData = it.getData()) }
                }
        }
    }

    private fun updateSettingData(data: SettingsDataModel.Update<*>) {
        // Runs on the default dispatcher without waiting; whatever exec returns is ignored.
        vmScope.launch(dispatcherProvider.default) {
            practiceSettingsDataUpdateSetInteractor.exec(data)
        }
    }

    private fun clickBack() {
        // Launched on vmScope's own dispatcher, unlike the other two jobs.
        vmScope.launch {
            emitAction(Action.NavigateBack)
        }
    }
}
