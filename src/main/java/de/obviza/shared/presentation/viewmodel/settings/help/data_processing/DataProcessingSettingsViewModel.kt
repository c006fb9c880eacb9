/*
 * Turns screen intents into coroutines on the view-model scope. Loading collects a settings flow
 * on the IO dispatcher and copies each emission into state. Updates are handed to an update
 * interactor, and back clicks emit a navigation action. The update path writes no state itself.
 */
package de.obviza.shared.presentation.viewmodel.settings.help.data_processing

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.settings.data_pocessing.DataProcessingSettingsDataUpdateSetInteractor
import de.obviza.shared.domain.interactor.settings.data_pocessing.DataProcessingSettingsFlowInteractor
import de.obviza.shared.domain.model.settings.SettingsDataModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DataProcessingSettingsViewModel(
    private val dataProcessingSettingsFlowInteractor: DataProcessingSettingsFlowInteractor,
    private val dataUpdateSetInteractor: DataProcessingSettingsDataUpdateSetInteractor,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<DataProcessingSettingsViewContract.State, DataProcessingSettingsViewContract.Intent, DataProcessingSettingsViewContract.Action>(
    DataProcessingSettingsViewContract.State(),
    dispatcherProvider,
) {
    override fun obtainIntent(intent: DataProcessingSettingsViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is DataProcessingSettingsViewContract.Intent.LoadAllData -> {
                // Re-entering obtainIntent means super.obtainIntent also receives the internal
                // intent before collection starts.
                obtainIntent(DataProcessingSettingsViewContract.Intent.InternalCollectListData)
            }

            is DataProcessingSettingsViewContract.Intent.UpdateSettingsData -> {
                updateSettingData(intent.data)
            }

            is DataProcessingSettingsViewContract.Intent.InternalCollectListData -> {
                collectListData()
            }

            DataProcessingSettingsViewContract.Intent.ClickBack -> {
                clickBack()
            }
        }
    }

    private fun collectListData() {
        // A new collector starts on every call, and a repeated LoadAllData does not cancel an
        // earlier one.
        vmScope.launch(dispatcherProvider.io) {

            val getDataFlow = dataProcessingSettingsFlowInteractor.exec()

            // Every emission clears loading and replaces the whole list, so the first emission
            // ends the loading state.
            getDataFlow.collect { resp ->
                updateState { copy(loading = false, settingsData = resp.getData()) }
            }
        }
    }

    /**
     * Runs on vmScope's default dispatcher, not IO, and the result of exec is ignored.
     */
    private fun updateSettingData(data: SettingsDataModel.Update<*>) = vmScope.launch {
        dataUpdateSetInteractor.exec(data)
    }

    private fun clickBack() = vmScope.launch {
        emitAction(DataProcessingSettingsViewContract.Action.NavigateBack)
    }

}
