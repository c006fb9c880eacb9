/*
 * Drives the general settings screen. UI intents are routed by obtainIntent into coroutines on
 * vmScope, which call GeneralSettingsDataStore and then either change state through updateState or
 * send one-shot actions through emitAction. LoadAllData starts two long-running collectors: one
 * turns the settings flow into list state, and the other turns item actions into navigation or the
 * restore-purchases dialog. The dialog bundle in state is set by showRestorePurchasesDialog and
 * cleared by each of the three dialog intents. Confirming the dialog replaces it with a blocking
 * loading bundle while previous purchases are restored, then clears that bundle as well.
 */
package de.obviza.shared.presentation.viewmodel.settings.general

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.settings.GeneralSettingsDataStore
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.settings.SettingsDataModel
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.domain.model.settings.general.bundle.GeneralSettingsRedownloadPurchasesComponentDataBundle
import de.obviza.shared.domain.model.settings.type.GeneralSettingType
import de.obviza.shared.presentation.extension.handleError
import de.obviza.shared.presentation.util.fatalError
import de.obviza.shared.presentation.viewmodel.settings.general.GeneralSettingsViewContract.Action
import de.obviza.shared.presentation.viewmodel.settings.general.GeneralSettingsViewContract.Intent
import de.obviza.shared.presentation.viewmodel.settings.general.GeneralSettingsViewContract.State
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class GeneralSettingsViewModel(
    private val generalSettingsDataStore: GeneralSettingsDataStore,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<State, Intent, Action>(
    state = State(),
    dispatcherProvider = dispatcherProvider
) {

    override fun obtainIntent(intent: Intent) {
        // The base class sees every intent first, including the internal ones that LoadAllData
        // re-dispatches below.
        super.obtainIntent(intent)

        when (intent) {
            is Intent.LoadAllData -> {
                // Each of these re-dispatched intents launches its own collector, so repeating
                // LoadAllData adds further collectors.
                obtainIntent(Intent.InternalCollectListData)
                obtainIntent(Intent.InternalCollectActions)
            }

            is Intent.OnSettingsDataChanged -> handleOnSettingsDataChanged(
                data = intent.data,
            )

            Intent.InternalCollectListData -> collectListData()
            Intent.ClickBack -> clickBack()
            Intent.InternalCollectActions -> collectActions()
            Intent.CheckNotificationStatus -> checkNotificationStatus()

            Intent.ClickDismissRedownloadPurchasesDialog -> clickDismissRedownloadPurchasesDialog()
            Intent.ClickCancelRedownloadPurchasesDialog -> clickCancelRedownloadPurchasesDialog()
            Intent.ClickSuccessRedownloadPurchasesDialog -> clickSuccessRedownloadPurchasesDialog()
        }
    }

    /**
     * The confirmation dialog is hidden before any data-store call, so it is gone even if
     * restoring fails.
     */
    private fun clickSuccessRedownloadPurchasesDialog() = vmScope.launch(dispatcherProvider.io) {
        updateState { copy(redownloadPurchasesDialogDataBundle = null) }

        // Restoring only starts once the blocking loading bundle is available; its failure is passed on.
        val blockingLoadingResult = generalSettingsDataStore.getBlockingLoadingComponentDataBundle()
        val restoringResult = if (blockingLoadingResult.isSuccess) {
            val blockingLoading = requireNotNull(blockingLoadingResult.getOrNull())
            updateState { copy(blockingDialogBundle = blockingLoading) }
            generalSettingsDataStore.startPreviousPurchaseRestoring()
        } else {
            Result.failure(requireNotNull(blockingLoadingResult.exceptionOrNull()))
        }

        // The blocking bundle is cleared on both outcomes, and this happens before a message or
        // error is emitted.
        restoringResult.onFailure {
            updateState { copy(blockingDialogBundle = null) }
        }.onSuccess {
            updateState { copy(blockingDialogBundle = null) }
            emitAction(Action.ShowMessage(message = it.message))
        }.onFailure {
            // The error is turned into a message by handleError; this callback only forwards that
            // message as a ShowMessage action.
            handleError(it, { info -> emitAction(Action.ShowMessage(message = info)) })
        }
    }

    /**
     * This does the same as dismissing: only the dialog bundle is cleared, and nothing is
     * restored.
     */
    private fun clickCancelRedownloadPurchasesDialog() = vmScope.launch {
        updateState { copy(redownloadPurchasesDialogDataBundle = null) }
    }

    private fun clickDismissRedownloadPurchasesDialog() = vmScope.launch {
        updateState { copy(redownloadPurchasesDialogDataBundle = null) }
    }

    private fun checkNotificationStatus() = vmScope.launch(dispatcherProvider.io) {
        generalSettingsDataStore.checkNotificationStatus()
    }

    /**
     * Each item type emitted by the flow is mapped to one reaction. DAILY_REMINDER opens the
     * system app info, and START_PURCHASE_RESTORING opens the restore dialog. Any other type is
     * passed to fatalError.
     */
    private fun collectActions() = vmScope.launch(dispatcherProvider.io) {
        generalSettingsDataStore.getItemActionFlow().collect {
            when (it) {
                GeneralSettingType.DAILY_REMINDER -> {
                    emitAction(
                        Action.NavigateToSystemAppInfo(
                            bundle = SystemAppInfoDataBundle()
                        )
                    )
                }

                GeneralSettingType.START_PURCHASE_RESTORING -> {
                    showRestorePurchasesDialog()
                }

                else -> fatalError("Action $it is not registered to handle!")
            }
        }
    }

    /**
     * Either the message is shown directly or the dialog bundle is put into state, depending on
     * the bundle's runtime type. Only the success result is acted on.
     */
    fun showRestorePurchasesDialog() = vmScope.launch(dispatcherProvider.io) {
        generalSettingsDataStore.getRestorePurchasesComponentDataBundle().onSuccess {
            when (it) {
                is MessageInfoDataBundle -> emitAction(Action.ShowMessage(message = it.message))

                is GeneralSettingsRedownloadPurchasesComponentDataBundle -> {
                    updateState { copy(redownloadPurchasesDialogDataBundle = it) }
                }
            }
        }
    }

    /**
     * Every emission replaces settingsData and sets loading to false, so the first emission ends
     * the loading state.
     */
    private fun collectListData() = vmScope.launch(dispatcherProvider.io) {
        generalSettingsDataStore.getSettingsFlow().collect {
            updateState {
                copy(
                    loading = false,
                    settingsData = it.getData()
                )
            }
        }
    }

    /**
     * The update runs on the default dispatcher. Any new list contents reach the screen only if
     * the settings flow collected above emits them.
     */
    private fun handleOnSettingsDataChanged(
        data: SettingsDataModel.Update<*>
    ) = vmScope.launch(dispatcherProvider.default) {
        generalSettingsDataStore.handleSettingsDataUpdate(model = data)
    }

    /**
     * Navigation is sent as a one-shot action rather than stored in state.
     */
    private fun clickBack() = vmScope.launch {
        emitAction(Action.NavigateBack)
    }
}
