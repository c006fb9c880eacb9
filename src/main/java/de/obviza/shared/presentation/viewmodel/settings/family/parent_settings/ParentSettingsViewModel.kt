/*
 * Runs a parent's settings screen for one child. It turns intents into calls on
 * ParentSettingsDataStore and publishes the results as state copies plus one-off actions.
 * LoadAllData starts collectors for the store's account and settings flows. Then, inside the block
 * passed to initialize, it stores the child id and requests a load. Loading, reload and save all
 * read childId from state and return early while it is null, so InternalSetInputData has to run
 * before them.
 */
package de.obviza.shared.presentation.viewmodel.settings.family.parent_settings

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.settings.ParentSettingsDataStore
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.presentation.extension.handleError
import kotlinx.coroutines.launch

class ParentSettingsViewModel(
    private val parentSettingsDataStore: ParentSettingsDataStore,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<ParentSettingsViewContract.State, ParentSettingsViewContract.Intent,
        ParentSettingsViewContract.Action>(
    state = ParentSettingsViewContract.State(),
    dispatcherProvider = dispatcherProvider
) {
    override fun obtainIntent(intent: ParentSettingsViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            ParentSettingsViewContract.Intent.ClickBack -> { clickBack() }
            is ParentSettingsViewContract.Intent.ClickReload -> { clickReload() }
            is ParentSettingsViewContract.Intent.ClickSaveChanges -> { saveSettings() }
            ParentSettingsViewContract.Intent.InternalCollectChildAccountData -> {
                collectChildAccountData()
            }
            ParentSettingsViewContract.Intent.InternalCollectListData -> { collectListData() }
            ParentSettingsViewContract.Intent.InternalLoadSettings -> { loadSettingsList() }
            is ParentSettingsViewContract.Intent.InternalSetInputData -> {
                setInputData(intent.childId)
            }
            is ParentSettingsViewContract.Intent.Init -> obtainIntent(ParentSettingsViewContract.Intent.LoadAllData(intent.childId))
            is ParentSettingsViewContract.Intent.LoadAllData -> {
                obtainIntent(ParentSettingsViewContract.Intent.InternalCollectListData)
                obtainIntent(ParentSettingsViewContract.Intent.InternalCollectChildAccountData)
                initialize {
                    obtainIntent(ParentSettingsViewContract.Intent.InternalSetInputData(intent.childId))
                    obtainIntent(ParentSettingsViewContract.Intent.InternalLoadSettings)
                }
            }
            is ParentSettingsViewContract.Intent.UpdateSettingsData -> {
                updateSettingData(intent.data)
            }
        }
    }

    private fun clickReload() = vmScope.launch {
        // Clearing both error flags and showing loading before the reload lets the screen leave
        // its error view at once.
        updateState { copy(loading = true, unknownError = false, noConnectionError = false) }
        obtainIntent(ParentSettingsViewContract.Intent.InternalLoadSettings)
    }

    private fun clickBack() {
        vmScope.launch {
            emitAction(ParentSettingsViewContract.Action.NavigateBack)
        }
    }

    private fun saveSettings() = vmScope.launch {
        // With no child id, nothing is saved and no action is emitted.
        val childId = state.childId ?: return@launch
        val bundleResult = parentSettingsDataStore.getBlockingLoadingComponentDataBundle()
        // A failed bundle load is passed on as the save result
        val result = if (bundleResult.isSuccess) {
            val dataBundle = requireNotNull(bundleResult.getOrNull())
            // The dialog bundle stays in state while the save runs. It is cleared afterwards
            // whether the save succeeded or failed, including when the bundle itself failed to
            // load.
            updateState { copy(blockingLoadingDialogBundle = dataBundle) }
            parentSettingsDataStore.saveSettings(childId)
        } else {
            Result.failure(requireNotNull(bundleResult.exceptionOrNull()))
        }

        updateState { copy(blockingLoadingDialogBundle = null) }
        result.onSuccess {
            // On success the result's message is shown first, then the screen navigates back.
            emitAction(ParentSettingsViewContract.Action.ShowMessage(it.message))
            emitAction(ParentSettingsViewContract.Action.NavigateBack)
        }.onFailure { throwable ->
            handleError(
                error = throwable,
                handleErrorMessage = { emitAction(ParentSettingsViewContract.Action.ShowMessage(it)) },
            )
        }
    }

    private fun loadSettingsList() = vmScope.launch(dispatcherProvider.io) {
        val childId = state.childId ?: return@launch
        val result = parentSettingsDataStore.loadData(childId)
        result.onSuccess {
            // Success only clears the error flags; loading is turned off by the account collector
            // or by the error branch.
            updateState { copy(unknownError = false, noConnectionError = false) }
        }
        result.exceptionOrNull()?.let { t ->
            handleError(
                error = t,
                onError = { isError ->
                    updateState {
                        // handleError supplies isError. True sets noConnectionError=true and
                        // unknownError=false; false sets the reverse. Both cases end loading.
                        copy(loading = false, unknownError = !isError, noConnectionError = isError)
                    }
                }
            )
        }
    }

    /**
     * A null id is stored as given, which leaves later loads and saves doing nothing.
     */
    private fun setInputData(childId: String?) {
        updateState { copy(childId = childId) }
    }

    private fun collectChildAccountData() = vmScope.launch(dispatcherProvider.io) {
        // collect suspends for as long as the flow keeps emitting, so each collector runs in its
        // own launched coroutine.
        parentSettingsDataStore.accountDataFlow.collect { model ->
            updateState { copy(loading = false, childAccount = model) }
        }
    }

    private fun collectListData() = vmScope.launch(dispatcherProvider.io) {
        parentSettingsDataStore.settingsFlow.collect { data ->
            updateState { copy(settingsData = data.getData()) }
        }
    }

    private fun updateSettingData(data: SettingsDataModel.Update<*>) {
        vmScope.launch(dispatcherProvider.default) {
            // The Boolean from a successful update sets whether saving is offered. A failed update
            // leaves the button as it was.
            val result = parentSettingsDataStore.handleSettingsDataUpdate(data)
            result.onSuccess { hasChanges ->
                updateState { copy(isSaveChangesButtonActive = hasChanges) }
            }
        }
    }

}
