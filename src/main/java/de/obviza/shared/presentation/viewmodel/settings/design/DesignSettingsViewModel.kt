/*
 * Turns design settings intents into coroutine work. LoadAllData hands a list load to initialize
 * and starts collecting the settings flow, and each emission of that flow replaces the state's
 * list and clears loading. Updates go through the update interactor, and a successful theme change
 * emits CurrentThemeChanged. ClickBack emits NavigateBack.
 */
package de.obviza.shared.presentation.viewmodel.settings.design

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.interactor.settings.design.DesignSettingsDataLoaderInteractor
import de.obviza.shared.domain.interactor.settings.design.DesignSettingsDataUpdateSetInteractor
import de.obviza.shared.domain.interactor.settings.design.DesignSettingsFlowInteractor
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.type.DesignSettingType

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DesignSettingsViewModel(
    private val designSettingsFlowInteractor: DesignSettingsFlowInteractor,
    private val designSettingsDataUpdateSetInteractor: DesignSettingsDataUpdateSetInteractor,
    private val designSettingsDataLoaderInteractor: DesignSettingsDataLoaderInteractor,
    dispatcherProvider: DispatcherProvider,

    ) : BaseViewModel<DesignSettingsViewContract.State,
        DesignSettingsViewContract.Intent,
        DesignSettingsViewContract.Action>(
    DesignSettingsViewContract.State(),
    dispatcherProvider,
) {
    override fun obtainIntent(intent: DesignSettingsViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is DesignSettingsViewContract.Intent.LoadAllData -> {
                // The load step is passed to initialize as a lambda, while collection is started
                // directly; the loader's result is never read, so loaded data reaches the state
                // only through the flow.
                initialize { obtainIntent(DesignSettingsViewContract.Intent.InternalLoadListData) }
                obtainIntent(DesignSettingsViewContract.Intent.InternalCollectListData)
            }

            is DesignSettingsViewContract.Intent.InternalLoadListData -> loadListData()
            is DesignSettingsViewContract.Intent.InternalCollectListData -> collectListData()

            is DesignSettingsViewContract.Intent.UpdateSettingsData -> updateSettingData(intent.data)
            DesignSettingsViewContract.Intent.ClickBack -> clickBack()
        }
    }

    private fun loadListData(): Job = vmScope.launch(dispatcherProvider.io) {
        designSettingsDataLoaderInteractor.exec()
    }

    private fun collectListData() {
        vmScope.launch(dispatcherProvider.io) {
            // Each holder emission sets loading to false and swaps in holder.getData(), so even an
            // empty list ends loading.
            designSettingsFlowInteractor.exec().collect { holder ->
                updateState {
                    copy(loading = false, settingsData = holder.getData())
                }
            }
        }
    }

    private fun updateSettingData(data: SettingsDataModel.Update<*>) {
        vmScope.launch(dispatcherProvider.default) {
            // Runs on the default dispatcher; on failure no action is emitted and the state is
            // untouched here.
            designSettingsDataUpdateSetInteractor.exec(data).onSuccess {
                // Only SELECT_THEME and SELECT_ADDITIONAL_THEME send CurrentThemeChanged; other
                // types succeed silently.
                if (data.type == DesignSettingType.SELECT_THEME || data.type == DesignSettingType.SELECT_ADDITIONAL_THEME)
                    emitAction(DesignSettingsViewContract.Action.CurrentThemeChanged)
            }
        }
    }

    private fun clickBack() {
        vmScope.launch {
            emitAction(DesignSettingsViewContract.Action.NavigateBack)
        }
    }
}
