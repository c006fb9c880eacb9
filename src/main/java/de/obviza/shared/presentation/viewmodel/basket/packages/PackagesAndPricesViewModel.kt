/*
 * Drives the packages-and-prices screen by turning each intent into state updates, data store
 * calls or one-off actions. LoadAllData puts the input subscription id and accent color into
 * state, starts three collectors on the io dispatcher and then asks the store to load packages.
 * The package list reaches state through the packages flow, not through the load call's result.
 * Purchase progress comes as a stream of bundles that shows or clears a blocking dialog and ends
 * in messages. Two dialogs are held in state as nullable bundles, and their close and dismiss
 * intents both set them back to null.
 */
package de.obviza.shared.presentation.viewmodel.basket.packages

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.basket.PackagesAndPricesDataStore
import de.obviza.shared.domain.model.basket.bundle.PurchaseResultDataBundle
import de.obviza.shared.domain.model.common.bundle.BlockingLoadingComponentBundle
import de.obviza.shared.domain.model.common.bundle.ErrorDataBundle
import de.obviza.shared.presentation.extension.handleError

import kotlinx.coroutines.launch

/**
 * State starts as the contract's default State; the dispatcherProvider is handed to the base
 * class, and the methods below read its io dispatcher from there.
 */
class PackagesAndPricesViewModel(
    private val packagesAndPricesDataStore: PackagesAndPricesDataStore,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<PackagesAndPricesViewContract.State, PackagesAndPricesViewContract.Intent, PackagesAndPricesViewContract.Action>(
    PackagesAndPricesViewContract.State(),
    dispatcherProvider,
) {

    /**
     * Internal intents are issued only by this method and by clickRetryAgain, so they go through
     * the same super.obtainIntent call as the click intents.
     */
    override fun obtainIntent(intent: PackagesAndPricesViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is PackagesAndPricesViewContract.Intent.LoadAllData -> {
                // loadPackagesListData reads selectedSubscriptionId and accentColor from state, so
                // the input data is requested before the load intent further down.
                initialize {
                    obtainIntent(
                        PackagesAndPricesViewContract.Intent.InternalSetInputData(
                            subscriptionId = intent.subscriptionId,
                            accentColor = intent.accentColor
                        )
                    )
                }
                // All three collectors are started before the load is requested; the loaded
                // packages reach state only through collectPackagesListData.
                obtainIntent(PackagesAndPricesViewContract.Intent.InternalCollectAdditionalInfoData)
                obtainIntent(PackagesAndPricesViewContract.Intent.InternalCollectPackagesListData)
                obtainIntent(PackagesAndPricesViewContract.Intent.InternalCollectPurchasesStatusData)
                initialize(state.loading) {
                    obtainIntent(PackagesAndPricesViewContract.Intent.InternalLoadPackagesListData)
                }
            }
            is PackagesAndPricesViewContract.Intent.InternalSetInputData -> setInputData(intent.subscriptionId, intent.accentColor)
            is PackagesAndPricesViewContract.Intent.ClickBack -> clickBack()
            is PackagesAndPricesViewContract.Intent.ClickInfo -> clickInfo()
            is PackagesAndPricesViewContract.Intent.InternalCollectPackagesListData -> collectPackagesListData()
            is PackagesAndPricesViewContract.Intent.InternalLoadPackagesListData -> loadPackagesListData()
            is PackagesAndPricesViewContract.Intent.ClickDismissPlusFeaturesDialog -> clickDismissPlusFeaturesDialog()
            is PackagesAndPricesViewContract.Intent.ClickClosePlusFeaturesDialog -> clickClosePlusFeaturesDialog()
            is PackagesAndPricesViewContract.Intent.ClickSubscriptionItem -> clickSubscriptionItem(intent.subscriptionId)
            is PackagesAndPricesViewContract.Intent.ClickActionButton -> clickActionButton()
            is PackagesAndPricesViewContract.Intent.ClickAGBLink -> clickLink(intent.actionId)
            is PackagesAndPricesViewContract.Intent.InternalCollectAdditionalInfoData -> collectAdditionalInfo()
            is PackagesAndPricesViewContract.Intent.ClickCloseSubscriptionExistsDialog -> clickCloseSubscriptionExistsDialog()
            is PackagesAndPricesViewContract.Intent.ClickDismissSubscriptionExistsDialog -> clickDismissSubscriptionExistsDialog()
            is PackagesAndPricesViewContract.Intent.InternalCollectPurchasesStatusData -> collectPurchasesStatusData()
            is PackagesAndPricesViewContract.Intent.ClickRetryAgain -> clickRetryAgain()
        }
    }

    /**
     * subscriptionId may be null here; the next packages flow emission replaces it with the
     * store's selectedSubscriptionId.
     */
    private fun setInputData(subscriptionId: String?, accentColor: Int) = updateState {
        copy(
            selectedSubscriptionId = subscriptionId,
            accentColor = accentColor,
        )
    }

    /**
     * Puts the screen back into loading and clears the no-connection state before the reload;
     * loading turns false again only when the packages flow emits a non-empty list.
     */
    private fun clickRetryAgain() {
        updateState {
            copy(
                loading = true,
                noConnection = false,
            )
        }
        obtainIntent(PackagesAndPricesViewContract.Intent.InternalLoadPackagesListData)
    }

    /**
     * Each emission decides the blocking dialog: a BlockingLoadingComponentBundle shows it, and
     * every other type clears it.
     */
    private fun collectPurchasesStatusData() = vmScope.launch(dispatcherProvider.io) {
        packagesAndPricesDataStore.getPurchaseStatusFlow().collect {
            when (it) {
                is BlockingLoadingComponentBundle -> updateState {
                    copy(
                        blockingDialogBundle = it,
                    )
                }
                is PurchaseResultDataBundle -> {
                    // The dialog is cleared first, then ShowMessage with the result's message,
                    // then OnPurchaseSuccessful carrying the whole result bundle.
                    updateState {
                        copy(
                            blockingDialogBundle = null,
                        )
                    }
                    emitAction(PackagesAndPricesViewContract.Action.ShowMessage(it.message))
                    emitAction(PackagesAndPricesViewContract.Action.OnPurchaseSuccessful(it))
                }
                is ErrorDataBundle -> {
                    updateState {
                        copy(
                            blockingDialogBundle = null,
                        )
                    }
                    // Only a message callback is given here, so a purchase error never changes
                    // noConnection.
                    handleError(it.throwable, handleErrorMessage = { errorMessage ->
                        emitAction(PackagesAndPricesViewContract.Action.ShowMessage(errorMessage))
                    })
                }
                else -> updateState {
                    copy(
                        blockingDialogBundle = null,
                    )
                }
            }
        }
    }

    private fun collectAdditionalInfo() = vmScope.launch(dispatcherProvider.io) {
        // The first element of the pair fills additionalInfo and the second fills
        // actionButtonText.
        packagesAndPricesDataStore.getAdditionInformationFlow().collect {
            updateState {
                copy(
                    additionalInfoData = it.first,
                    actionButtonText = it.second,
                )
            }
        }
    }

    /**
     * On success the result fills subscriptionExistsDialogBundle, which opens that dialog when it
     * is not null. On failure handleError gets a message callback and a retry callback; for
     * example, isRetryAvailable = true sets noConnection, which ClickRetryAgain resets. loading is
     * left as it was.
     */
    private fun loadPackagesListData() = vmScope.launch(dispatcherProvider.io) {
        packagesAndPricesDataStore.loadPackagesData(
            state.selectedSubscriptionId,
            state.accentColor
        ).onSuccess {
            updateState {
                copy(
                    subscriptionExistsDialogBundle = it
                )
            }
        }.onFailure { e ->
            handleError(
                e,
                { emitAction(PackagesAndPricesViewContract.Action.ShowMessage(it)) },
                { isRetryAvailable -> updateState { copy(noConnection = isRetryAvailable) } }
            )
        }
    }

    /**
     * loading follows the list size: an empty list keeps loading true and a list of three packages
     * sets it false. Every emission clears noConnection and takes the store's selected id.
     */
    private fun collectPackagesListData() = vmScope.launch(dispatcherProvider.io) {
        packagesAndPricesDataStore.getPackagesDataFlow().collect {
            updateState {
                copy(
                    loading = it.packages.isEmpty(),
                    noConnection = false,
                    selectedSubscriptionId = it.selectedSubscriptionId,
                    data = it.packages,
                    yearlyPriceData = it.yearlyPriceData,
                    actionButtonEnabled = it.actionButtonEnabled,
                )
            }
        }
    }

    /**
     * Runs on vmScope's default dispatcher, because no data store call is made.
     */
    private fun clickBack() = vmScope.launch { emitAction(PackagesAndPricesViewContract.Action.NavigateBack) }

    /**
     * Only a successful result opens the plus-features dialog; a failure leaves state unchanged
     * and shows no message.
     */
    private fun clickInfo() = vmScope.launch(dispatcherProvider.io) {
        packagesAndPricesDataStore.getFeaturesListInfoComponentDataBundle().onSuccess {
            updateState {
                copy(
                    plusFeaturesDialogBundle = it
                )
            }
        }
    }

    /**
     * Does the same as clickClosePlusFeaturesDialog; both intents clear the same bundle.
     */
    private fun clickDismissPlusFeaturesDialog() = vmScope.launch {
        updateState {
            copy(
                plusFeaturesDialogBundle = null
            )
        }
    }

    private fun clickClosePlusFeaturesDialog() = vmScope.launch {
        updateState {
            copy(
                plusFeaturesDialogBundle = null
            )
        }
    }

    /**
     * The current selection is required: if it is null, the coroutine throws before the store is
     * called. This method does not write the new id into state; state changes when the packages
     * flow emits.
     */
    private fun clickSubscriptionItem(subscriptionId: String) = vmScope.launch(dispatcherProvider.io) {
        packagesAndPricesDataStore.selectSubscription(
            state.selectedSubscriptionId ?: throw NullPointerException("Can't be null"),
            subscriptionId
        ).onFailure {
            handleError(it, handleErrorMessage = { errorMessage ->
                emitAction(PackagesAndPricesViewContract.Action.ShowMessage(errorMessage))
            })
        }
    }

    /**
     * Like clickSubscriptionItem, this throws inside the coroutine if no subscription is selected.
     * Failures are printed and then shown as a message.
     */
    private fun clickActionButton() = vmScope.launch(dispatcherProvider.io) {
        packagesAndPricesDataStore.proceedButtonAction(state.selectedSubscriptionId ?: throw IllegalStateException()).onFailure {
            it.printStackTrace()
            handleError(it, handleErrorMessage = { errorMessage ->
                emitAction(PackagesAndPricesViewContract.Action.ShowMessage(errorMessage))
            })
        }
    }

    /**
     * The actionId is passed to the store as given; only a successful bundle leads to
     * NavigateToAGB, and a failure is not reported.
     */
    private fun clickLink(actionId: String) = vmScope.launch(dispatcherProvider.io) {
        packagesAndPricesDataStore.getOnboardingAGBDataBundle(actionId).onSuccess {
            emitAction(PackagesAndPricesViewContract.Action.NavigateToAGB(it))
        }
    }

    /**
     * Closing and dismissing the subscription-exists dialog both set
     * subscriptionExistsDialogBundle back to null.
     */
    private fun clickCloseSubscriptionExistsDialog() = vmScope.launch {
        updateState {
            copy(
                subscriptionExistsDialogBundle = null
            )
        }
    }

    private fun clickDismissSubscriptionExistsDialog() = vmScope.launch {
        updateState {
            copy(
                subscriptionExistsDialogBundle = null
            )
        }
    }

}
