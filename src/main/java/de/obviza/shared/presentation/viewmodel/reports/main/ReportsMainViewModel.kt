/*
 * Turns intents from the reports screen into state changes and one-off actions. obtainIntent sends
 * each intent to a private handler, and each handler launches a coroutine in vmScope. Handlers
 * change the shared State by copying it inside updateState, and they send navigation, messages and
 * tab selection through emitAction. LoadAllData starts the long-running collectors for premium
 * status and tabs, then selects the current tab. Each dialog bundle in State is set by the path
 * that opens it and set back to null by its close, cancel or dismiss path.
 */
package de.obviza.shared.presentation.viewmodel.reports.main

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.reports.ReportsMainDataStore
import de.obviza.shared.domain.model.basket.bundle.PackagesAndPricesDataBundle
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.common.bundle.ShareAppExplanationComponentDataBundle
import de.obviza.shared.domain.model.reports.bundle.ReportsPhaseInfoComponentDataBundle
import de.obviza.shared.domain.model.reports.bundle.ReportsTabInfoComponentDataBundle
import de.obviza.shared.domain.repository.CommonShareAppRepository
import de.obviza.shared.domain.repository.UserRepository
import de.obviza.shared.presentation.extension.handleError

import kotlinx.coroutines.launch

/**
 * Starts from a default State(), so activeTabIndex and the dialog bundles have their default
 * values until an intent changes them.
 */
class ReportsMainViewModel(
    private val reportsPhasesDataStore: ReportsMainDataStore,
    private val commonShareAppRepository: CommonShareAppRepository,
    private val userRepository: UserRepository,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<ReportsMainViewContract.State, ReportsMainViewContract.Intent, ReportsMainViewContract.Action>(
    ReportsMainViewContract.State(),
    dispatcherProvider
) {
    override fun obtainIntent(intent: ReportsMainViewContract.Intent) {
        // The base class sees every intent first, including the internal ones this method sends to
        // itself.
        super.obtainIntent(intent)
        when (intent) {
            is ReportsMainViewContract.Intent.LoadAllData -> {
                // The two collectors are only launched here, so they fill State in the background
                // while the tab click below runs.
                obtainIntent(ReportsMainViewContract.Intent.InternalCollectPremiumAccountStatus)
                obtainIntent(ReportsMainViewContract.Intent.InternalCollectTabsData)
                // Selects whatever index State holds at this moment, which is the default index on
                // a fresh view model.
                obtainIntent(ReportsMainViewContract.Intent.ClickTabItem(state.activeTabIndex))
            }

            is ReportsMainViewContract.Intent.InternalCollectPremiumAccountStatus -> {
                collectPremiumAccountStatus()
            }

            is ReportsMainViewContract.Intent.ClickBack -> {
                clickBack()
            }

            is ReportsMainViewContract.Intent.ClickInfo -> {
                clickInfo()
            }

            is ReportsMainViewContract.Intent.ClickUnderstoodPhasesInfoDialog -> {
                clickClosePhasesInfo()
            }

            is ReportsMainViewContract.Intent.ClickShare -> {
                clickShare()
            }

            is ReportsMainViewContract.Intent.ClickTabItem -> {
                chooseNavigationItemByIndex(intent.index)
            }

            is ReportsMainViewContract.Intent.ClickActivatePlusFeaturesDialog -> {
                clickActivatePlusFeatures()
            }

            is ReportsMainViewContract.Intent.ClickCancelPlusFeaturesDialog -> {
                clickCancelPlusFeatures()
            }

            is ReportsMainViewContract.Intent.SwipeToTabItem -> {
                swipeToTabItem(intent.index)
            }

            is ReportsMainViewContract.Intent.InternalCollectTabsData -> {
                collectTabsData()
            }

            is ReportsMainViewContract.Intent.ClickDismissTabInfoDialog -> {
                clickDismissInputControlInfoDialog()
            }

            is ReportsMainViewContract.Intent.ClickDismissPhasesInfoDialog -> {
                // Dismiss and "understood" take the same path, so both clear phaseInfoDialogBundle
                // in the same way.
                obtainIntent(ReportsMainViewContract.Intent.ClickUnderstoodPhasesInfoDialog)
            }

            is ReportsMainViewContract.Intent.ClickCancelShareAppDialog -> {
                clickCancelShareAppDialog()
            }

            is ReportsMainViewContract.Intent.ClickDismissShareAppDialog -> {
                // Like the phases dialog, dismissing the share dialog clears it the same way as
                // cancelling it.
                obtainIntent(ReportsMainViewContract.Intent.ClickCancelShareAppDialog)
            }

            is ReportsMainViewContract.Intent.ClickShareAppDialog -> {
                clickShareAppDialog()
            }
        }
    }

    /**
     * A successful result can carry one of two bundle types. A share explanation opens the dialog,
     * and a message bundle is only shown as a message. Any other type changes nothing.
     */
    private fun clickShare() = vmScope.launch(dispatcherProvider.io) {
        commonShareAppRepository.getCommonShareAppExplanationDataBundle()
            .onSuccess { shareAppExplanationDataBundle ->
                if (shareAppExplanationDataBundle is ShareAppExplanationComponentDataBundle) {
                    updateState {
                        copy(shareAppDialogBundle = shareAppExplanationDataBundle)
                    }
                } else if (shareAppExplanationDataBundle is MessageInfoDataBundle) {
                    emitAction(ReportsMainViewContract.Action.ShowMessage(shareAppExplanationDataBundle.message))
                }
            }
            .onFailure { ex ->
                handleError(ex, handleErrorMessage = { messageInfo ->
                    emitAction(ReportsMainViewContract.Action.ShowMessage(messageInfo))
                })
            }
    }

    private fun clickCancelShareAppDialog() = vmScope.launch {
        updateState {
            copy(shareAppDialogBundle = null)
        }
    }

    private fun clickDismissInputControlInfoDialog() = vmScope.launch {
        updateState {
            copy(tabInfoDialogBundle = null)
        }
    }

    /**
     * collect suspends for as long as the flow emits, so each LoadAllData launches one more
     * collector that keeps replacing tabs.
     */
    private fun collectTabsData() = vmScope.launch(dispatcherProvider.io) {
        reportsPhasesDataStore.getReportsTabsFlow().collect { reportsTabsModel ->
            updateState {
                copy(tabs = reportsTabsModel)
            }
        }
    }

    /**
     * Unlike a tab click, a swipe only records the index. It emits no SelectTabItem and does not
     * look up a plus-feature bundle.
     */
    private fun swipeToTabItem(index: Int) = vmScope.launch() {
        updateState { copy(activeTabIndex = index) }
    }

    private fun clickBack() {
        vmScope.launch {
            emitAction(ReportsMainViewContract.Action.NavigateBack)
        }
    }

    /**
     * The info bundle depends on the active tab when the click happens. A failed result, or a
     * bundle of another type, leaves State unchanged.
     */
    private fun clickInfo() = vmScope.launch(dispatcherProvider.default) {
        val getInfoResult = reportsPhasesDataStore.getReportsInfoDataBundle(state.activeTabIndex)
        // The bundle type decides which dialog opens: a phase info bundle opens the phases dialog,
        // and a tab info bundle opens the tab info dialog.
        if (getInfoResult.isSuccess) {
            val dataBundle = getInfoResult.getOrNull()
            if (dataBundle is ReportsPhaseInfoComponentDataBundle) {
                updateState {
                    copy(phaseInfoDialogBundle = dataBundle)
                }
            } else if (dataBundle is ReportsTabInfoComponentDataBundle) {
                updateState {
                    copy(tabInfoDialogBundle = dataBundle)
                }
            }
        }
    }

    private fun clickClosePhasesInfo() {
        vmScope.launch {
            updateState {
                copy(
                    phaseInfoDialogBundle = null
                )
            }
        }
    }

    private fun clickShareAppDialog() = vmScope.launch(dispatcherProvider.io) {
        reportsPhasesDataStore.getDataBundleForShare()
            .onSuccess { deeplinkShareShortLinkDataBundle ->
                deeplinkShareShortLinkDataBundle ?: return@onSuccess
                emitAction(
                    ReportsMainViewContract.Action.NavigateToShare(
                        deeplinkShareShortLinkDataBundle
                    )
                )
            }
            .onFailure { ex ->
                updateState { copy(shareAppDialogBundle = null) }
                // On failure the share dialog is closed before the error is reported, so the
                // dialog and the message are not shown together.
                handleError(ex, handleErrorMessage = { messageInfo ->
                    emitAction(ReportsMainViewContract.Action.ShowMessage(messageInfo))
                })
            }
    }

    /**
     * The steps run in order: State first, then the SelectTabItem action, then the plus-feature
     * lookup. A failed lookup leaves plusFeaturesDialogBundle as it was.
     */
    private fun chooseNavigationItemByIndex(index: Int) {
        vmScope.launch {
            updateState { copy(activeTabIndex = index) }
            emitAction(ReportsMainViewContract.Action.SelectTabItem(index))
            reportsPhasesDataStore.getPlusFeatureDataBundle(index).onSuccess {
                updateState { copy(plusFeaturesDialogBundle = it) }
            }
        }
    }

    private fun collectPremiumAccountStatus() {
        vmScope.launch(dispatcherProvider.default) {
            // Runs on the default dispatcher and keeps hasPremiumAccount in step with every value
            // the flow emits.
            userRepository.getUserPremiumStatusFlow().collect {
                updateState {
                    copy(hasPremiumAccount = it)
                }
            }
        }
    }

    /**
     * If the result fails, or holds a bundle of another type, the plus-features dialog stays open
     * and no action is sent.
     */
    private fun clickActivatePlusFeatures() = vmScope.launch(dispatcherProvider.default) {
        val getDataBundleResult =
            reportsPhasesDataStore.getDataBundleForPackagesAndPrices()
        if (getDataBundleResult.isSuccess) {
            val dataBundle = getDataBundleResult.getOrNull()
            // The packages bundle closes the dialog and navigates to the packages screen. The tab
            // index stays as it was.
            if (dataBundle is PackagesAndPricesDataBundle) {
                updateState {
                    copy(
                        plusFeaturesDialogBundle = null,
                    )
                }
                emitAction(ReportsMainViewContract.Action.NavigateToPackagesAndPrices(dataBundle))
            } else if (dataBundle is MessageInfoDataBundle) {
                // The message branch also falls back to the first tab. For example, with tab 2
                // active, State becomes activeTabIndex 0, SelectTabItem(0) is emitted, and then
                // the message is shown.
                updateState {
                    copy(
                        activeTabIndex = 0,
                        plusFeaturesDialogBundle = null,
                    )
                }
                emitAction(ReportsMainViewContract.Action.SelectTabItem(0))
                emitAction(ReportsMainViewContract.Action.ShowMessage(dataBundle.message))
            }
        }
    }

    private fun clickCancelPlusFeatures() = vmScope.launch {
        // Cancelling leaves the tab that triggered the plus-features dialog. It resets to index 0
        // in State and in the UI through SelectTabItem(0).
        updateState { copy(activeTabIndex = 0, plusFeaturesDialogBundle = null) }
        emitAction(ReportsMainViewContract.Action.SelectTabItem(0))
    }
}
