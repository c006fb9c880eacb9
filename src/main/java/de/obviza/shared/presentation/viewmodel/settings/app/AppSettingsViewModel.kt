/*
 * Drives the app settings screen: each intent passed to obtainIntent is turned into a coroutine on
 * vmScope that either updates state or emits a navigation action. LoadAllData starts a long-lived
 * collector on the data store's settings flow, which writes each emission into state. It then
 * triggers a one-shot load whose only visible effect here is clearing the loading flag. Item
 * clicks fetch a settings bundle from the same store and choose a navigation action by the
 * bundle's type.
 */
package de.obviza.shared.presentation.viewmodel.settings.app

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.settings.AppSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.bundle.DesignSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.GeneralSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.LanguageSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.PracticeSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.TeltetecSettingsDataBundle
import de.obviza.shared.presentation.viewmodel.settings.app.AppSettingsViewContract.Action
import de.obviza.shared.presentation.viewmodel.settings.app.AppSettingsViewContract.Intent

import kotlinx.coroutines.launch

class AppSettingsViewModel(
    private val appSettingsDataStore: AppSettingsDataStore,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<AppSettingsViewContract.State, AppSettingsViewContract.Intent, AppSettingsViewContract.Action>(
    AppSettingsViewContract.State(),
    dispatcherProvider
) {

    override fun obtainIntent(intent: Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is Intent.LoadAllData -> {
                // The collector is started before the load so that values the load pushes into the
                // flow are observed; the load is handed to initialize as a block instead of being
                // called directly.
                obtainIntent(Intent.InternalCollectListData)
                initialize(
                    block = {
                        obtainIntent(Intent.InternalLoadListData)
                    }
                )
            }

            is Intent.InternalCollectListData -> collectListData()
            is Intent.InternalLoadListData -> loadListData()

            is Intent.ClickItem -> clickItem(item = intent.item)
            is Intent.ClickBack -> clickBack()
        }
    }

    private fun collectListData() = vmScope.launch(dispatcherProvider.io) {
        appSettingsDataStore.settingsFlow.collect {
            // Each emission replaces the whole data field, so state follows the latest flow value.
            updateState { copy(data = it.getData()) }
        }
    }

    private fun loadListData() = vmScope.launch(dispatcherProvider.io) {
        // Both outcomes only clear loading; the list reaches state through the collector, and a
        // failure leaves data as it was.
        appSettingsDataStore.loadSettingsData().onSuccess {
            updateState { copy(loading = false) }
        }.onFailure {
            updateState { copy(loading = false) }
        }
    }

    private fun clickItem(item: SettingsDataModel) = vmScope.launch(dispatcherProvider.default) {
        // A failed lookup, or a bundle of any type not matched below, emits no action, so such a
        // click has no visible effect.
        appSettingsDataStore.getSettingsDataBundle(item).onSuccess {
            when (it) {
                is PracticeSettingsDataBundle -> emitAction(
                    Action.NavigateToPracticeSettings(
                        it
                    )
                )

                is GeneralSettingsDataBundle -> emitAction(
                    Action.NavigateToGeneralSettings(
                        it
                    )
                )

                is LanguageSettingsDataBundle -> emitAction(
                    Action.NavigateToLanguageSettings(
                        it
                    )
                )

                is DesignSettingsDataBundle -> emitAction(
                    Action.NavigateToDesignSettings(
                        it
                    )
                )

                is TeltetecSettingsDataBundle -> emitAction(
                    Action.NavigateToTeltetecSettings(
                        it
                    )
                )

                else -> {}
            }
        }
    }

    private fun clickBack() = vmScope.launch {
        emitAction(Action.NavigateBack)
    }

}
