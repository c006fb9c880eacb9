/*
 * Runs the developer settings list screen by turning intents into list state and into one-off
 * navigation or message actions. Init forwards to LoadAllData, which starts collecting the
 * settings flow into state and then, inside initialize, requests a load whose result only sets the
 * error flag. An item click asks an interactor to resolve the item and, on success, maps its type
 * to a navigation action carrying a new bundle. Failures become message actions, and all state and
 * actions go through the base class's updateState and emitAction.
 */
package de.obviza.shared.presentation.viewmodel.settings.dev_menu

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.settings.dev_menu.DevSettingsFlowInteractor
import de.obviza.shared.domain.interactor.settings.dev_menu.DevSettingsItemTypeGetInteractor
import de.obviza.shared.domain.interactor.settings.dev_menu.DevSettingsLoaderInteractor
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.bundle.BetaFeaturesDevSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.ContentDevSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.PurchasesDevSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.ServerDevSettingsDataBundle
import de.obviza.shared.domain.model.settings.type.DevSettingType
import de.obviza.shared.presentation.extension.handleError
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class DevSettingsViewModel(
    private val devSettingsFlowInteractor: DevSettingsFlowInteractor,
    private val devSettingsLoaderInteractor: DevSettingsLoaderInteractor,
    private val devSettingsItemTypeGetInteractor: DevSettingsItemTypeGetInteractor,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<DevSettingsViewContract.State, DevSettingsViewContract.Intent, DevSettingsViewContract.Action>(
    DevSettingsViewContract.State(),
    dispatcherProvider
) {

    override fun obtainIntent(intent: DevSettingsViewContract.Intent) {
        // The base class receives every intent before it is dispatched here.
        super.obtainIntent(intent)
        when (intent) {
            is DevSettingsViewContract.Intent.Init -> obtainIntent(DevSettingsViewContract.Intent.LoadAllData)
            is DevSettingsViewContract.Intent.LoadAllData -> {
                // Collection is launched before the load is requested, so list data reaches state
                // through the flow; the load result itself only touches isError.
                obtainIntent(DevSettingsViewContract.Intent.InternalCollectListData)
                initialize {
                    obtainIntent(DevSettingsViewContract.Intent.InternalLoadListData)
                }
            }

            is DevSettingsViewContract.Intent.InternalCollectListData -> collectListData()
            is DevSettingsViewContract.Intent.InternalLoadListData -> loadListData()
            is DevSettingsViewContract.Intent.ClickItem -> clickItem(intent.item)
            is DevSettingsViewContract.Intent.ClickBack -> clickBack()
        }
    }

    /**
     * Each emission replaces data and clears loading; the collector runs on the io dispatcher
     * inside vmScope, and sending this intent again would start a second collector.
     */
    private fun collectListData(): Job = vmScope.launch(context = dispatcherProvider.io) {
        devSettingsFlowInteractor.exec().collect {
            updateState { copy(loading = false, data = it.getData()) }
        }
    }

    /**
     * A success after an earlier failure resets isError to false; loading and data are left to the
     * flow collector.
     */
    private fun loadListData(): Job = vmScope.launch(context = dispatcherProvider.io) {
        devSettingsLoaderInteractor.exec().apply {
            onSuccess {
                updateState { copy(isError = false) }
            }
            onFailure {
                updateState { copy(isError = true) }
            }
        }
    }

    /**
     * Runs on the default dispatcher; the interactor's success value is unused, and item.type
     * alone picks the destination.
     */
    private fun clickItem(item: SettingsDataModel): Job =
        vmScope.launch(context = dispatcherProvider.default) {
            devSettingsItemTypeGetInteractor.exec(item).apply {
                onSuccess {
                    // A type other than these four emits no action even when the interactor
                    // succeeds.
                    if (item.type == DevSettingType.SERVER) {
                        emitAction(
                            DevSettingsViewContract.Action.NavigateToServerDevSettings(
                                ServerDevSettingsDataBundle()
                            )
                        )
                    } else if (item.type == DevSettingType.CONTENT) {
                        emitAction(
                            DevSettingsViewContract.Action.NavigateToContentDevSettings(
                                ContentDevSettingsDataBundle()
                            )
                        )
                    } else if (item.type == DevSettingType.PURCHASES) {
                        emitAction(
                            DevSettingsViewContract.Action.NavigateToPurchasesSettings(
                                PurchasesDevSettingsDataBundle()
                            )
                        )
                    } else if (item.type == DevSettingType.BETA_FEATURES) {
                        emitAction(
                            DevSettingsViewContract.Action.NavigateToBetaFeaturesDevSettings(
                                BetaFeaturesDevSettingsDataBundle()
                            )
                        )
                    }
                }
                // Failure path: handleError gets the exception, and any message it produces is
                // sent as a ShowMessage action.
                exceptionOrNull()?.also {
                    handleError(it, handleErrorMessage = { info ->
                        emitAction(DevSettingsViewContract.Action.ShowMessage(info))
                    })
                }
            }
        }

    /**
     * No context is given, so this runs on vmScope's own dispatcher.
     */
    private fun clickBack(): Job = vmScope.launch {
        emitAction(DevSettingsViewContract.Action.NavigateBack)
    }
}
