/*
 * Turns screen Intents into state updates and one-shot Actions for the help settings list.
 * LoadAllData first launches a long-running collection of the settings flow, which fills
 * State.data, then hands InternalLoadListData to initialize; the loader's result only switches the
 * loading flag. A click fetches a bundle for the item's type and maps its runtime class to an
 * Action.
 */
package de.obviza.shared.presentation.viewmodel.settings.help

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.settings.help.HelpSettingsDataBundleGetInteractor
import de.obviza.shared.domain.interactor.settings.help.HelpSettingsFlowInteractor
import de.obviza.shared.domain.interactor.settings.help.HelpSettingsLoaderInteractor
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.bundle.AppPermissionsDataBundle
import de.obviza.shared.domain.model.settings.bundle.DataProcessingSettingsDataBundle
import de.obviza.shared.domain.model.settings.bundle.WebContentDataBundle

import kotlinx.coroutines.launch

class HelpSettingsViewModel(
    private val helpSettingsFlowInteractor: HelpSettingsFlowInteractor,
    private val helpSettingsLoaderInteractor: HelpSettingsLoaderInteractor,
    private val helpSettingsDataBundleGetInteractor: HelpSettingsDataBundleGetInteractor,
    dispatcherProvider: DispatcherProvider,
): BaseViewModel<HelpSettingsViewContract.State, HelpSettingsViewContract.Intent, HelpSettingsViewContract.Action>(
    state = HelpSettingsViewContract.State(),
    dispatcherProvider = dispatcherProvider
) {

    override fun obtainIntent(intent: HelpSettingsViewContract.Intent) {
        super.obtainIntent(intent)
        // Runs after the base call; LoadAllData launches the collecting coroutine before the
        // loader is requested.
        when (intent) {
            is HelpSettingsViewContract.Intent.LoadAllData -> {
                // 1. async collect list data
                obtainIntent(HelpSettingsViewContract.Intent.InternalCollectListData)
                // 2. trigger initializers
                initialize { obtainIntent(HelpSettingsViewContract.Intent.InternalLoadListData) }
            }
            is HelpSettingsViewContract.Intent.InternalCollectListData -> collectListData()
            is HelpSettingsViewContract.Intent.InternalLoadListData -> loadListData()
            is HelpSettingsViewContract.Intent.ClickItem -> clickItem(intent.item)
            is HelpSettingsViewContract.Intent.ClickBack -> clickBack()
        }
    }

    /*
     * private implementations
     */

    private fun collectListData() {
        // Collects until vmScope ends; each emission replaces the whole list with it.getData() and
        // leaves loading untouched, so list and spinner change separately.
        vmScope.launch(dispatcherProvider.io) {
            helpSettingsFlowInteractor.exec().collect {
                updateState { copy(data = it.getData()) }
            }
        }
    }

    private fun loadListData() {
        // Loading is cleared only on success; a failure sets it back to true, so the screen stays
        // loading even if the flow delivers data.
        vmScope.launch(dispatcherProvider.default) {
            helpSettingsLoaderInteractor.exec()
                .onSuccess { updateState { copy(loading = false) } }
                .onFailure { updateState { copy(loading = true) } }
        }
    }

    private fun clickItem(item: SettingsDataModel) {
        vmScope.launch(dispatcherProvider.io) {
            // Only success is handled, so a failed lookup emits nothing, and a bundle of any type
            // not listed in the when emits nothing either.
            helpSettingsDataBundleGetInteractor.exec(item.type)
                .onSuccess { data ->
                    when (data) {
                        is MessageInfoDataBundle -> emitAction(HelpSettingsViewContract.Action.ShowMessage(data.message))
                        is AppPermissionsDataBundle -> emitAction(HelpSettingsViewContract.Action.NavigateToAppPermissions(data))
                        is DataProcessingSettingsDataBundle -> emitAction(HelpSettingsViewContract.Action.NavigateToDataProcessing(data))
                        is WebContentDataBundle -> emitAction(HelpSettingsViewContract.Action.NavigateToWebContent(data))
                    }
                }
        }
    }

    private fun clickBack() {
        vmScope.launch {
            emitAction(HelpSettingsViewContract.Action.NavigateBack)
        }
    }
}
