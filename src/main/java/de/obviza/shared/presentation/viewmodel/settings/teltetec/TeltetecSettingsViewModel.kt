/*
 * The view model turns settings-screen intents into data-store calls, state updates and navigation
 * actions. LoadAllData first starts a collector on the store's settings flow and then asks the
 * store to load, so loaded data reaches the state only through that collector. Setting updates
 * return a bundle from the store: a retrain bundle opens the retrain dialog through state, while a
 * pen-connection bundle triggers navigation. Dismissing and cancelling the dialog share one path,
 * and most store work runs on the io dispatcher.
 */
package de.obviza.shared.presentation.viewmodel.settings.teltetec

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.settings.TeltetecSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.bundle.TeltetecRetrainHandModelComponentDataBundle
import de.obviza.shared.domain.model.teltetec.connection.bundle.TeltetecPenConnectionDataBundle

import kotlinx.coroutines.launch

class TeltetecSettingsViewModel(
    private val teltetecSettingsDataStore: TeltetecSettingsDataStore,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<
        TeltetecSettingsViewContract.State,
        TeltetecSettingsViewContract.Intent,
        TeltetecSettingsViewContract.Action>(
    TeltetecSettingsViewContract.State(),
    dispatcherProvider
) {

    /**
     * Every intent passes through super.obtainIntent first, including intents that this method
     * re-dispatches to itself.
     */
    override fun obtainIntent(intent: TeltetecSettingsViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is TeltetecSettingsViewContract.Intent.LoadAllData -> {
                // The collector is started before the load request so that it is already listening
                // when the store publishes the loaded data.
                obtainIntent(TeltetecSettingsViewContract.Intent.InternalCollectSettingsListData)
                initialize {
                    obtainIntent(TeltetecSettingsViewContract.Intent.InternalLoadSettingsListData)
                }
            }

            is TeltetecSettingsViewContract.Intent.InternalCollectSettingsListData -> collectListData()
            is TeltetecSettingsViewContract.Intent.InternalLoadSettingsListData -> loadListData()
            is TeltetecSettingsViewContract.Intent.UpdateSettingsData -> updateSettingsData(intent.item)
            is TeltetecSettingsViewContract.Intent.ClickBack -> clickBack()
            is TeltetecSettingsViewContract.Intent.ClickDismissRetrainDialog -> {
                // Dismiss goes through the cancel intent, so both ways of closing the dialog clear
                // it the same way.
                obtainIntent(TeltetecSettingsViewContract.Intent.ClickCancelRetrainDialog)
            }

            is TeltetecSettingsViewContract.Intent.ClickCancelRetrainDialog -> clickCancelRetrainDialog()
            is TeltetecSettingsViewContract.Intent.ClickYesRetrainDialog -> clickYesRetrainDialog(intent.bundle)
            is TeltetecSettingsViewContract.Intent.ClickWriteToSupport -> clickWriteToSupport()
            is TeltetecSettingsViewContract.Intent.HandleTeltetecPenTrainingResult -> handleTeltetecPenTrainingResult()
        }
    }

    /**
     * No data is set here; the reloaded settings arrive through the collector from
     * collectListData, which then passes false and the new data.
     */
    private fun handleTeltetecPenTrainingResult() = vmScope.launch(dispatcherProvider.io) {
        // show loading while the settings are reloaded
        updateState { copy(true) }
        teltetecSettingsDataStore.loadSettingsData()
    }

    /**
     * If the support bundle cannot be obtained, nothing happens and no navigation is emitted.
     */
    private fun clickWriteToSupport() = vmScope.launch(dispatcherProvider.io) {
        teltetecSettingsDataStore.getSupportDataBundle()
            .onSuccess { webContentDataBundle ->
                emitAction(TeltetecSettingsViewContract.Action.NavigateToWebContent(webContentDataBundle))
            }
    }

    /**
     * The dialog bundle is cleared before the navigation action is emitted.
     */
    private fun clickYesRetrainDialog(transferDataBundle: TeltetecPenConnectionDataBundle) = vmScope.launch {
        // reset dialog
        updateState { copy(teltetecRetrainHandModelDialogDataBundleUi = null) }
        emitAction(TeltetecSettingsViewContract.Action.NavigateToTeltetecPenConnection(transferDataBundle))
    }

    private fun clickCancelRetrainDialog() = vmScope.launch {
        // reset dialog
        updateState { copy(teltetecRetrainHandModelDialogDataBundleUi = null) }
    }

    private fun collectListData() = vmScope.launch(dispatcherProvider.io) {
        // This collect suspends for as long as the flow emits, so each call to this method adds
        // another collector. Each emission replaces the whole data list.
        teltetecSettingsDataStore.settingsDataFlow.collect {
            // data arrived, so loading is over
            updateState { copy(false, data = it.getData()) }
        }
    }

    private fun loadListData() =
        vmScope.launch(dispatcherProvider.io) {
            // This only triggers a load; the result reaches the state through the settingsDataFlow
            // collector.
            teltetecSettingsDataStore.loadSettingsData()
        }

    private fun updateSettingsData(updateItem: SettingsDataModel.Update<*>) =
        vmScope.launch(dispatcherProvider.io) {
            // A failed update, or a bundle of any other type, changes no state and emits no
            // action.
            teltetecSettingsDataStore.handleSettingsDataUpdate(updateItem).onSuccess { dataBundle ->
                when (dataBundle) {
                    is TeltetecRetrainHandModelComponentDataBundle -> {
                        updateState { copy(teltetecRetrainHandModelDialogDataBundleUi = dataBundle) }
                    }

                    is TeltetecPenConnectionDataBundle -> {
                        emitAction(
                            TeltetecSettingsViewContract.Action.NavigateToTeltetecPenConnection(
                                dataBundle
                            )
                        )
                    }
                }
            }
        }

    private fun clickBack() = vmScope.launch {
        emitAction(TeltetecSettingsViewContract.Action.NavigateBack)
    }
}
