/*
 * Turns screen intents into work on the beta-feature settings data store. Loading starts a
 * collection of the store's settings flow, and each emission rewrites the state. Updates are only
 * written to the store; they reach the state through that same flow. Back navigation goes out as a
 * one-shot action.
 */
package de.obviza.shared.presentation.viewmodel.settings.dev_menu.beta_features

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.settings.BetaFeaturesDevSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.presentation.viewmodel.settings.dev_menu.beta_features.BetaFeaturesDevSettingsViewContract.Intent
import de.obviza.shared.presentation.viewmodel.settings.dev_menu.beta_features.BetaFeaturesDevSettingsViewContract.State

import kotlinx.coroutines.launch

class BetaFeaturesDevSettingsViewModel(
    private val betaFeaturesDevSettingsDataStore: BetaFeaturesDevSettingsDataStore,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<
    BetaFeaturesDevSettingsViewContract.State,
    BetaFeaturesDevSettingsViewContract.Intent,
    BetaFeaturesDevSettingsViewContract.Action>(State(), dispatcherProvider) {

    override fun obtainIntent(intent: Intent) {
        super.obtainIntent(intent)

        when (intent) {
            // Re-entering obtainIntent sends the internal intent through super.obtainIntent as
            // well.
            Intent.LoadAllData -> obtainIntent(Intent.InternalCollectListData)
            Intent.ClickBack -> clickBack()
            is Intent.UpdateSettingsData -> updateSettingData(data = intent.data)
            Intent.InternalCollectListData -> collectListData()
        }
    }

    private fun updateSettingData(data: SettingsDataModel.Update<*>) =
        vmScope.launch(dispatcherProvider.io) {
            // Writes only; the changed list reaches the state through the flow collected in
            // collectListData.
            betaFeaturesDevSettingsDataStore.handleSettingsDataUpdate(data)
        }

    private fun collectListData() =
        vmScope.launch(dispatcherProvider.io) {
            betaFeaturesDevSettingsDataStore.getSettingsDataFlow().collect {
                updateState {
                    // Each emission clears loading and replaces the whole list.
                    copy(loading = false, settingsData = it.getData())
                }
            }
        }

    private fun clickBack() = vmScope.launch {
        emitAction(BetaFeaturesDevSettingsViewContract.Action.NavigateBack)
    }
}
