/*
 * Drives the details screen for one family member. It turns intents into state changes and one-off
 * actions, and it gets all data through FamilyMemberDetailsDataStore. LoadAllData first stores the
 * caller's input data in state, then asks the store to load details and starts collecting the
 * store's details flow into state. The childId held in state is shared by loadUserData,
 * clickSubjectItem and clickParentSettings, and each of them does nothing while it is null. A
 * footer click can open a redeem-for-free dialog by storing its bundle in state, and cancel,
 * dismiss and success all clear that bundle again.
 */
package de.obviza.shared.presentation.viewmodel.settings.family.family_members_details

import de.obviza.shared.domain.model.shop.bundle.ShopBooksSearchDataBundle
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.settings.FamilyMemberDetailsDataStore
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.reports.bundle.ReportsDataBundle
import de.obviza.shared.domain.model.settings.family_settings.FamilyMemberSubjectModel
import de.obviza.shared.domain.model.shop.bundle.BasketSummaryDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopRedeemForFreeComponentDataBundle
import de.obviza.shared.domain.res.TextRes
import de.obviza.shared.presentation.extension.handleError

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class FamilyMemberDetailsViewModel(
    private val familyMemberDetailsDataStore: FamilyMemberDetailsDataStore,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<FamilyMemberDetailsViewContract.State,
        FamilyMemberDetailsViewContract.Intent,
        FamilyMemberDetailsViewContract.Action>(
    FamilyMemberDetailsViewContract.State(),
    dispatcherProvider
) {

    /**
     * Holds the one running collection of the details flow, so a later InternalCollectUserData can
     * cancel it before starting a new one and two collectors never write state at the same time.
     */
    private var collectUserDataJob: Job? = null

    /**
     * Internal intents are sent back through this same method, so every state change starts here,
     * whether a user or the view model itself triggered it.
     */
    override fun obtainIntent(intent: FamilyMemberDetailsViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is FamilyMemberDetailsViewContract.Intent.LoadAllData -> {
                // InternalSetInputData is sent before InternalLoadUserData because loadUserData
                // reads childId, childName, avatarId and isPremium from state and stops at once
                // when childId is null.
                initialize(state.loading) {
                    obtainIntent(
                        FamilyMemberDetailsViewContract.Intent.InternalSetInputData(
                            intent.childId,
                            intent.childName,
                            intent.childEmail,
                            intent.isPremium,
                            intent.avatarId
                        )
                    )
                    obtainIntent(
                        FamilyMemberDetailsViewContract.Intent.InternalLoadUserData
                    )
                }

                obtainIntent(
                    FamilyMemberDetailsViewContract.Intent.InternalCollectUserData
                )
            }

            is FamilyMemberDetailsViewContract.Intent.ClickSubjectItem -> {
                clickSubjectItem(intent.item)
            }

            is FamilyMemberDetailsViewContract.Intent.ClickSubjectItemFooter -> {
                clickSubjectItemFooter(intent.item)
            }

            is FamilyMemberDetailsViewContract.Intent.ClickBack -> {
                clickBack()
            }

            is FamilyMemberDetailsViewContract.Intent.ClickReload -> {
                // Reload repeats only the load request; the flow collector that is already running
                // picks up any new details.
                obtainIntent(FamilyMemberDetailsViewContract.Intent.InternalLoadUserData)
            }

            is FamilyMemberDetailsViewContract.Intent.InternalLoadUserData -> {
                loadUserData()
            }

            is FamilyMemberDetailsViewContract.Intent.InternalSetInputData -> {
                setInputData(
                    intent.childId,
                    intent.childName,
                    intent.childEmail,
                    intent.isPremium,
                    intent.avatarId
                )
            }

            is FamilyMemberDetailsViewContract.Intent.InternalCollectUserData -> {
                // The old job is cancelled before it is replaced so that the earlier collector
                // stops writing state.
                collectUserDataJob?.cancel()
                collectUserDataJob = collectUserData()
            }

            is FamilyMemberDetailsViewContract.Intent.ClickParentSettings -> {
                clickParentSettings()
            }

            is FamilyMemberDetailsViewContract.Intent.ClickAddBook -> {
                clickAddBook()
            }

            is FamilyMemberDetailsViewContract.Intent.ClickCancelRedeemForFreeDialog -> {
                clickCancelRedeemForFreeDialog()
            }

            is FamilyMemberDetailsViewContract.Intent.ClickDismissRedeemForFreeDialog -> {
                // Dismiss is treated exactly like cancel, so both only clear the dialog bundle.
                obtainIntent(FamilyMemberDetailsViewContract.Intent.ClickCancelRedeemForFreeDialog)
            }

            is FamilyMemberDetailsViewContract.Intent.ClickSuccessRedeemForFreeDialog -> {
                clickSuccessRedeemForFreeDialog(intent.inAppId)
            }
        }
    }

    /**
     * Only a ShopBooksSearchDataBundle leads to navigation; any other result type and any failure
     * are dropped without an action.
     */
    private fun clickAddBook() = vmScope.launch {
        familyMemberDetailsDataStore.getAddBookDataBundle().onSuccess {
            (it as? ShopBooksSearchDataBundle)?.let { bundle ->
                emitAction(FamilyMemberDetailsViewContract.Action.NavigateToShopBooksSearch(bundle))
            }
        }
    }

    private fun clickSubjectItem(item: FamilyMemberSubjectModel) =
        vmScope.launch(dispatcherProvider.io) {
            // With no childId from setInputData, no request is made and the click has no visible
            // effect.
            val childId = state.childId ?: return@launch

            // The result type picks the reaction: a message, child reports or the basket summary.
            // Other types are ignored, and failures show no message here, unlike the footer
            // handler.
            familyMemberDetailsDataStore. getSubjectDataBundle(childId, item)
                .onSuccess { bundle ->
                    when (bundle) {
                        is MessageInfoDataBundle -> {
                            emitAction(
                                FamilyMemberDetailsViewContract.Action.ShowMessage(bundle.message)
                            )
                        }

                        is ReportsDataBundle -> {
                            emitAction(
                                FamilyMemberDetailsViewContract.Action.NavigateToChildReports(bundle)
                            )
                        }

                        is BasketSummaryDataBundle -> {
                            emitAction(
                                FamilyMemberDetailsViewContract.Action.NavigateToBasketSummary(bundle)
                            )
                        }
                    }
                }
        }

    /**
     * Runs on vmScope's default dispatcher, while most other handlers switch to the io dispatcher.
     */
    private fun clickSubjectItemFooter(item: FamilyMemberSubjectModel) =
        vmScope.launch {
            familyMemberDetailsDataStore.getBuyTrialSubjectDataBundle(item)
                .onSuccess { bundle ->
                    when (bundle) {
                        is BasketSummaryDataBundle -> {
                            emitAction(
                                FamilyMemberDetailsViewContract.Action.NavigateToBasketSummary(bundle)
                            )
                        }

                        is MessageInfoDataBundle -> {
                            emitAction(
                                FamilyMemberDetailsViewContract.Action.ShowMessage(bundle.message)
                            )
                        }

                        is ShopRedeemForFreeComponentDataBundle -> {
                            // The redeem bundle is kept in state instead of being emitted as an
                            // action, so it stays there until the cancel, dismiss or success
                            // handler sets it back to null.
                            updateState {
                                copy(redeemForFreeDialogBundle = bundle)
                            }
                        }
                    }
                }
                .onFailure { error ->
                    handleError(
                        error,
                        handleErrorMessage = { message ->
                            emitAction(
                                FamilyMemberDetailsViewContract.Action.ShowMessage(message)
                            )
                        }
                    )
                }
        }

    /**
     * Cancel only closes the dialog and sends nothing to the data store.
     */
    private fun clickCancelRedeemForFreeDialog() = vmScope.launch(dispatcherProvider.io) {
        updateState {
            copy(
                redeemForFreeDialogBundle = null
            )
        }
    }

    private fun clickSuccessRedeemForFreeDialog(inAppId: String) =
        vmScope.launch(dispatcherProvider.io) {
            // The dialog bundle is cleared before the redeem request, so it closes even if
            // redeeming fails, and both outcomes are reported through ShowMessage.
            updateState {
                copy(
                    redeemForFreeDialogBundle = null
                )
            }

            familyMemberDetailsDataStore.redeemForFreeSubject(inAppId)
                .onSuccess { bundle ->
                    emitAction(
                        FamilyMemberDetailsViewContract.Action.ShowMessage(bundle.message)
                    )
                }
                .onFailure { error ->
                    handleError(
                        error,
                        handleErrorMessage = { message ->
                            emitAction(
                                FamilyMemberDetailsViewContract.Action.ShowMessage(message)
                            )
                        }
                    )
                }
        }

    private fun clickParentSettings() = vmScope.launch(dispatcherProvider.io) {
        // Same guard as in clickSubjectItem: without a childId the settings request is never made.
        val childId = state.childId ?: return@launch

        familyMemberDetailsDataStore.getParentSettingsDataBundle(childId)
            .onSuccess { bundle ->
                emitAction(
                    FamilyMemberDetailsViewContract.Action.NavigateToChildSettings(bundle)
                )
            }
    }

    /**
     * Only copies the arguments into state. It starts no loading and does not check whether
     * childId is null.
     */
    private fun setInputData(
        childId: String?,
        childName: TextRes,
        childEmail: TextRes,
        isPremium: Boolean,
        avatarId: String?
    ) {
        updateState {
            copy(
                childId = childId,
                childName = childName,
                childEmail = childEmail,
                isPremium = isPremium,
                avatarId = avatarId
            )
        }
    }

    private fun loadUserData() = vmScope.launch(dispatcherProvider.io) {
        val childId = state.childId ?: return@launch

        // The current state values are passed to the store. The success value is not read here,
        // because familyMemberDetails in state is filled only by collectUserData, so success just
        // resets both error flags.
        familyMemberDetailsDataStore.loadFamilyMemberDetails(childId, state.childName, state.avatarId, state.isPremium)
            .onSuccess {
                updateState {
                    copy(unknownError = false, noConnectionError = false)
                }
            }
            .onFailure { error ->
                handleError(
                    error,
                    onError = { isCriticalError ->
                        updateState {
                            // The two flags are always opposite each other. For example,
                            // isCriticalError = true gives noConnectionError = true and
                            // unknownError = false, and false gives the reverse. loading is
                            // cleared here because on failure no flow emission may arrive to clear
                            // it.
                            copy(
                                loading = false,
                                unknownError = !isCriticalError,
                                noConnectionError = isCriticalError
                            )
                        }
                    }
                )
            }
    }

    /**
     * Launched on vmScope's default dispatcher so that emitAction can be called from a coroutine.
     */
    private fun clickBack() = vmScope.launch {
        emitAction(
            FamilyMemberDetailsViewContract.Action.NavigateBack
        )
    }

    /**
     * Every emission sets the details and clears loading, and the collection keeps running until
     * collectUserDataJob is cancelled or vmScope ends.
     */
    private fun collectUserData() = vmScope.launch(dispatcherProvider.io) {
        familyMemberDetailsDataStore.getFamilyMemberDetailsFlow()
            .collect { model ->
                updateState {
                    copy(
                        loading = false,
                        familyMemberDetails = model
                    )
                }
            }
    }
}
