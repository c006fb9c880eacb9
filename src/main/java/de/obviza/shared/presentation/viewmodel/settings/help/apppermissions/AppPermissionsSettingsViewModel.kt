/*
 * Turns screen intents into state updates and navigation actions for the app-permissions settings
 * screen. LoadAllData first launches collection of the flow interactor, then hands a load request
 * to initialize. Each holder the flow emits replaces the list and clears loading. The loader's
 * Result only toggles loading, so list data reaches state only through the collected flow. Click
 * intents emit NavigateToAppInfo or NavigateBack.
 */
package de.obviza.shared.presentation.viewmodel.settings.help.apppermissions

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.settings.app.AppPermissionsSettingsFlowInteractor
import de.obviza.shared.domain.interactor.settings.app.AppPermissionsSettingsLoaderInteractor
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.presentation.viewmodel.settings.help.apppermissions.AppPermissionsSettingsViewContract.Action
import de.obviza.shared.presentation.viewmodel.settings.help.apppermissions.AppPermissionsSettingsViewContract.Action.NavigateBack
import de.obviza.shared.presentation.viewmodel.settings.help.apppermissions.AppPermissionsSettingsViewContract.Action.NavigateToAppInfo
import de.obviza.shared.presentation.viewmodel.settings.help.apppermissions.AppPermissionsSettingsViewContract.Intent
import de.obviza.shared.presentation.viewmodel.settings.help.apppermissions.AppPermissionsSettingsViewContract.Intent.InternalCollectListData
import de.obviza.shared.presentation.viewmodel.settings.help.apppermissions.AppPermissionsSettingsViewContract.Intent.InternalLoadListData
import de.obviza.shared.presentation.viewmodel.settings.help.apppermissions.AppPermissionsSettingsViewContract.State

import kotlinx.coroutines.launch

class AppPermissionsSettingsViewModel(
    private val appPermissionsSettingsFlowInteractor: AppPermissionsSettingsFlowInteractor,
    private val appPermissionsSettingsLoaderInteractor: AppPermissionsSettingsLoaderInteractor,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<State, Intent, Action>(
    state = State(),
    dispatcherProvider = dispatcherProvider
) {

    override fun obtainIntent(intent: Intent) {
        // The base class sees every intent first, including the internal ones this method sends to
        // itself.
        super.obtainIntent(intent)
        when (intent) {
            is Intent.LoadAllData -> {
                // Collection is launched before the load request is handed to initialize.
                obtainIntent(InternalCollectListData)
                initialize { obtainIntent(InternalLoadListData) }
            }

            is InternalCollectListData -> collectListData()
            is InternalLoadListData -> loadListData()

            is Intent.ClickAppInfo -> clickAppInfo()

            is Intent.ClickBack -> clickBack()
        }
    }

    private fun collectListData() {
        // Collection runs on the io dispatcher for as long as vmScope lives. Each emission sets
        // loading false and replaces data wholesale with holder.getData(), so an emission of three
        // items shows exactly those three.
        vmScope.launch(dispatcherProvider.io) {
            appPermissionsSettingsFlowInteractor.exec()
                .collect { holder ->
                    updateState {
                        copy(
                            loading = false,
                            data = holder.getData()
                        )
                    }
                }
        }
    }

    private fun loadListData() {
        // Runs on the default dispatcher and never writes data.
        vmScope.launch(dispatcherProvider.default) {
            appPermissionsSettingsLoaderInteractor
                .exec()
                .onSuccess {
                    updateState {
                        copy(
                            loading = false
                        )
                    }
                }.onFailure {
                    // Failure sets loading back to true even if a flow emission already cleared
                    // it. A later emission flips it to false again.
                    updateState {
                        copy(
                            loading = true
                        )
                    }
                }
        }
    }

    private fun clickAppInfo() {
        vmScope.launch {
            // Each click sends a new SystemAppInfoDataBundle built with its default arguments.
            emitAction(NavigateToAppInfo(bundle = SystemAppInfoDataBundle()))
        }
    }

    private fun clickBack() {
        vmScope.launch {
            emitAction(NavigateBack)
        }
    }
}
