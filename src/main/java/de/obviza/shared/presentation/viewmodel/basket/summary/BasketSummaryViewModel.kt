/*
 * Drives the basket summary screen by turning each intent into state updates or one-off actions.
 * Init is forwarded to LoadAllData. LoadAllData stores the input data through initialize, then
 * starts three long-running collectors on the data store's flows (additional info, packages,
 * purchase status) and a one-shot load of book details and header. The collectors and loaders run
 * on the io dispatcher in vmScope and read the current state, so they depend on inAppId and
 * accentColor having been written first. Click intents either clear dialog bundles or call the
 * data store, and failures are turned into ShowMessage actions through handleError.
 */
package de.obviza.shared.presentation.viewmodel.basket.summary

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.basket.BasketSummaryDataStore
import de.obviza.shared.domain.model.basket.bundle.BasketSummaryUpgradeInfoComponentDataBundle
import de.obviza.shared.domain.model.basket.bundle.PackageBasketPlusFeaturesComponentDataBundle
import de.obviza.shared.domain.model.basket.bundle.PurchaseResultDataBundle
import de.obviza.shared.domain.model.common.bundle.BlockingLoadingComponentBundle
import de.obviza.shared.domain.model.common.bundle.ErrorDataBundle
import de.obviza.shared.presentation.extension.handleError
import kotlinx.coroutines.launch

class BasketSummaryViewModel(
    private val basketSummaryDataStore: BasketSummaryDataStore,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<BasketSummaryViewContract.State, BasketSummaryViewContract.Intent, BasketSummaryViewContract.Action>(
    BasketSummaryViewContract.State(),
    dispatcherProvider
) {

    /**
     * The base handling runs before dispatch. Internal intents are not sent by the view; they
     * re-enter this method recursively, so each step of LoadAllData goes through the same dispatch
     * as a user intent.
     */
    override fun obtainIntent(intent: BasketSummaryViewContract.Intent) {
        super.obtainIntent(intent)
        when(intent) {
            is BasketSummaryViewContract.Intent.Init -> obtainIntent(BasketSummaryViewContract.Intent.LoadAllData(intent.inAppId, intent.coupon, intent.accentColor, intent.withResult))
            is BasketSummaryViewContract.Intent.LoadAllData -> {
                // Input data is dispatched before the collectors and the loader below, because
                // each of them reads state.inAppId or state.accentColor when it runs.
                initialize {
                    obtainIntent(
                        BasketSummaryViewContract.Intent.InternalSetInputData(
                            accentColor = intent.accentColor,
                            inAppId = intent.inAppId,
                            coupon = intent.coupon,
                            withResult = intent.withResult,
                        )
                    )
                }
                // Each collector launches a coroutine that keeps collecting, so sending these
                // intents a second time would start a second collector on the same flow.
                obtainIntent(BasketSummaryViewContract.Intent.InternalCollectAdditionalInfoData)
                obtainIntent(BasketSummaryViewContract.Intent.InternalCollectPackagesListData)
                obtainIntent(BasketSummaryViewContract.Intent.InternalCollectPurchasesStatusData)
                // The one-shot load is gated on state.loading. That flag is also driven by
                // clickRetryAgain, by collectPackagesListData and by the load's own success.
                initialize(state.loading) {
                    obtainIntent(BasketSummaryViewContract.Intent.InternalLoadPackagesListData)
                }
            }

            is BasketSummaryViewContract.Intent.InternalSetInputData -> setInputData(
                intent.inAppId,
                intent.coupon,
                intent.accentColor,
                intent.withResult
            )

            is BasketSummaryViewContract.Intent.ClickBack -> clickBack()
            is BasketSummaryViewContract.Intent.ClickClosePlusFeaturesDialog -> clickClosePlusFeaturesDialog()
            is BasketSummaryViewContract.Intent.ClickDismissPlusFeaturesDialog -> clickDismissPlusFeaturesDialog()
            is BasketSummaryViewContract.Intent.ClickCloseUpgradeInfoDialog -> clickCloseInfoDialog()
            is BasketSummaryViewContract.Intent.ClickDismissUpgradeInfoDialog -> clickDismissInfoDialog()
            is BasketSummaryViewContract.Intent.ClickAGBLink -> clickLink(intent.actionId)
            is BasketSummaryViewContract.Intent.ClickActionButton -> clickActionButton()
            is BasketSummaryViewContract.Intent.ClickInfo -> clickInfo()
            is BasketSummaryViewContract.Intent.ClickRetryAgain -> clickRetryAgain()
            is BasketSummaryViewContract.Intent.ClickSubscriptionItem -> clickSubscriptionItem(intent.subscriptionId)
            is BasketSummaryViewContract.Intent.InternalCollectPackagesListData -> collectPackagesListData()
            is BasketSummaryViewContract.Intent.InternalCollectAdditionalInfoData -> collectAdditionalInfo()
            is BasketSummaryViewContract.Intent.InternalLoadPackagesListData -> loadPackagesListDataWithBookDetails()
            is BasketSummaryViewContract.Intent.InternalCollectPurchasesStatusData -> collectPurchasesStatusData()
        }
    }

    private fun setInputData(
        inAppId: String,
        coupon: String?,
        accentColor: Int,
        withResult: Boolean
    ) = updateState {
        copy(
            inAppId = inAppId,
            coupon = coupon,
            accentColor = accentColor,
            withResult = withResult,
        )
    }

    /**
     * Sets loading back to true and hides the no-connection view before reloading. noConnection
     * was raised by the failure path of loadPackagesListDataWithBookDetails.
     */
    private fun clickRetryAgain() {
        updateState { copy(loading = true, noConnection = false) }
        obtainIntent(BasketSummaryViewContract.Intent.InternalLoadPackagesListData)
    }

    private fun clickActionButton() = vmScope.launch(dispatcherProvider.io) {
        // A subscription must already be selected; if selectedSubscriptionId is null, the launched
        // coroutine throws IllegalStateException. Only a failure result is handled here, and
        // nothing is done with a success value.
        val result = basketSummaryDataStore.proceedButtonAction(state.inAppId, state.selectedSubscriptionId ?: throw IllegalStateException())
        result.exceptionOrNull()?.let { throwable ->
            handleError(
                throwable,
                { message ->
                    emitAction(BasketSummaryViewContract.Action.ShowMessage(message))
                }
            )
        }
    }

    /**
     * Passes both the currently selected id and the clicked one. selectedSubscriptionId is not
     * written here; it changes only when the packages flow emits in collectPackagesListData. A
     * null current selection throws inside the coroutine.
     */
    private fun clickSubscriptionItem(subscriptionId: String) = vmScope.launch(dispatcherProvider.io) {
        basketSummaryDataStore.selectSubscription(
            state.inAppId,
            state.bookDetails,
            state.selectedSubscriptionId ?: throw NullPointerException("Can't be null"),
            subscriptionId
        )

    }

    /**
     * Reads inAppId once when collection starts, so a later change to inAppId does not switch the
     * flow being collected.
     */
    private fun collectPackagesListData() = vmScope.launch(dispatcherProvider.io) {
        basketSummaryDataStore.getPackagesDataFlow(state.inAppId).collect { packages ->
            updateState {
                // Loading stays true until book details exist. For example, if packages arrive
                // before loadPackagesListDataWithBookDetails succeeds, bookDetails is null and
                // loading remains true. Each emission also clears noConnection.
                copy(
                    loading = state.bookDetails == null,
                    noConnection = false,
                    selectedSubscriptionId = packages.selectedSubscriptionId,
                    packages = packages.packages,
                    yearlyPriceData = packages.yearlyPriceData,
                    actionButtonEnabled = packages.actionButtonEnabled,
                )
            }
        }
    }

    private fun clickLink(actionId: String) = vmScope.launch(dispatcherProvider.io) {
        // Navigation happens only on success; a failure shows a message.
        basketSummaryDataStore.getOnboardingAGBDataBundle(actionId).onSuccess { dataBundle ->
            emitAction(BasketSummaryViewContract.Action.NavigateToAGB(dataBundle))
        }.onFailure { throwable ->
            handleError(
                throwable,
                { message ->
                    emitAction(BasketSummaryViewContract.Action.ShowMessage(message))
                }
            )
        }
    }


    /**
     * Failure is ignored here. The bundle's type decides which dialog opens, and a bundle of any
     * other type leaves state unchanged.
     */
    private fun clickInfo() = vmScope.launch(dispatcherProvider.io) {
        basketSummaryDataStore.getFeaturesListInfoComponentDataBundle().onSuccess { dataBundle ->
            when (dataBundle) {
                is PackageBasketPlusFeaturesComponentDataBundle -> updateState {
                    copy(plusFeaturesDialogBundle = dataBundle)
                }

                is BasketSummaryUpgradeInfoComponentDataBundle -> updateState {
                    copy(upgradeInfoDialogBundle = dataBundle)
                }
            }
        }
    }

    /**
     * Each emission replaces both fields together; an earlier value is never kept alongside a
     * newer one.
     */
    private fun collectAdditionalInfo() = vmScope.launch(dispatcherProvider.io) {
        basketSummaryDataStore.getAdditionInformationFlow().collect {
            // Each emission carries the additional-info model and the action button's text, which
            // are stored together.
            val (additionalInfo, infoText) = it

            updateState {
                copy(additionalInfoData = additionalInfo, actionButtonText = infoText)
            }
        }
    }

    private fun collectPurchasesStatusData() = vmScope.launch(dispatcherProvider.io) {
        // In every branch except BlockingLoadingComponentBundle, the blocking dialog is cleared,
        // so any terminal or unknown bundle unblocks the screen.
        basketSummaryDataStore.getPurchaseStatusFlow().collect { dataBundle ->
            when (dataBundle) {
                is BlockingLoadingComponentBundle -> updateState { copy(blockingDialogBundle = dataBundle) }
                is PurchaseResultDataBundle -> {
                    // The dialog is cleared before the message and result actions are emitted, so
                    // the screen is no longer blocked when they are handled.
                    updateState { copy(blockingDialogBundle = null) }
                    emitAction(BasketSummaryViewContract.Action.ShowMessage(dataBundle.message))
                    // withResult comes from the input data. When it is true, the result bundle is
                    // handed back; when it is false, only a signal without data is emitted.
                    if (state.withResult) {
                        emitAction(BasketSummaryViewContract.Action.OnPurchaseSuccessfulWithResult(dataBundle))
                    } else {
                        emitAction(BasketSummaryViewContract.Action.OnPurchaseSuccessfulWithNoResult)
                    }
                }

                is ErrorDataBundle -> {
                    updateState { copy(blockingDialogBundle = null) }
                    handleError(
                        dataBundle.throwable,
                        { message ->
                            emitAction(BasketSummaryViewContract.Action.ShowMessage(message))
                        }
                    )
                }
                else -> updateState { copy(blockingDialogBundle = null) }
            }
        }
    }

    /**
     * Uses inAppId and accentColor from state. On success it ends loading and fills bookDetails,
     * which also lets later package emissions report loading as false.
     */
    private fun loadPackagesListDataWithBookDetails() = vmScope.launch(dispatcherProvider.io) {
        basketSummaryDataStore.loadPackagesDataWithBookDetails(
            state.inAppId,
            state.accentColor
        ).onSuccess { (bookDetails, packageHeader) ->
            updateState {
                // Header and book details are written in the same update as loading = false, so
                // the view never sees loading finished without them.
                copy(
                    loading = false,
                    bookDetails = bookDetails,
                    headerBlock = packageHeader,
                )
            }
        }.onFailure { throwable ->
            handleError(
                throwable,
                { message ->
                    emitAction(BasketSummaryViewContract.Action.ShowMessage(message))
                },
                { retryVisible ->
                    updateState { copy(noConnection = retryVisible) }
                }
            )
        }
    }

    /**
     * Close and dismiss have the same effect: each clears the plus-features bundle, which hides
     * that dialog.
     */
    private fun clickClosePlusFeaturesDialog() = vmScope.launch {
        updateState { copy(plusFeaturesDialogBundle = null) }
    }

    private fun clickDismissPlusFeaturesDialog() = vmScope.launch {
        updateState { copy(plusFeaturesDialogBundle = null) }
    }

    /**
     * Close and dismiss both clear the upgrade-info bundle; neither affects the plus-features
     * dialog.
     */
    private fun clickCloseInfoDialog() = vmScope.launch {
        updateState { copy(upgradeInfoDialogBundle = null) }
    }

    private fun clickDismissInfoDialog() = vmScope.launch {
        updateState { copy(upgradeInfoDialogBundle = null) }
    }

    /**
     * Only emits navigation; no state is reset and no running collector is cancelled here.
     */
    private fun clickBack() = vmScope.launch {
        emitAction(BasketSummaryViewContract.Action.NavigateBack)
    }

}
