/*
 * Drives the screen where a user accepts a shared test, turning each Intent into state updates or
 * one-shot Actions through obtainIntent. On appear it stores the input data, loads test info, and
 * starts one long-lived collector that mirrors the data store's current accept action into state.
 * When the user taps the main button, that action picks a path: buying, trying or selecting a book
 * through the shop repository, accepting the test, or opening the exercise summary. Most shop
 * paths end by dispatching InternalAcceptTest, and every failure is routed through handleError
 * into a ShowMessage action or error flags.
 */
package de.obviza.shared.presentation.viewmodel.accept_test

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.test_center.AcceptTestDataStore
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopRedeemForFreeComponentDataBundle
import de.obviza.shared.domain.model.test_center.AcceptTestActionModel
import de.obviza.shared.domain.repository.shop.ShopCommonRepository
import de.obviza.shared.presentation.extension.handleError
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AcceptTestViewModel(
    private val acceptTestDataStore: AcceptTestDataStore,
    private val shopCommonRepository: ShopCommonRepository,
    dispatcherProvider: DispatcherProvider
) :
    BaseViewModel<AcceptTestViewContract.State, AcceptTestViewContract.Intent, AcceptTestViewContract.Action>(
        state = AcceptTestViewContract.State(),
        dispatcherProvider = dispatcherProvider
    ) {

    /**
     * Holds the coroutine collecting the accept action flow, so that repeated load intents never
     * start a second collector while one is still running.
     */
    private var acceptActionJob: Job? = null

    override fun obtainIntent(intent: AcceptTestViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is AcceptTestViewContract.Intent.ClickBack -> clickBack()
            is AcceptTestViewContract.Intent.OnAppear -> with(intent) {
                // OnAppear passes its fields to LoadAllData by position, so the whole load
                // sequence runs through a single branch.
                obtainIntent(
                    AcceptTestViewContract.Intent.LoadAllData(
                        targetLanguageCode, subjectId, rid, role, extendedDemo, sharedTestId, inAppId,
                        subjectName, cardsCount, statusBarColor
                    )
                )
            }
            is AcceptTestViewContract.Intent.LoadAllData -> {
                // Input data is dispatched before the load because loadTestData reads every query
                // argument from state, not from the intent.
                initialize(state.loading) {
                    obtainIntent(
                        AcceptTestViewContract.Intent.InternalSetInputData(
                            intent.targetLanguageCode,
                            intent.subjectId,
                            intent.rid,
                            intent.role,
                            intent.extendedDemo,
                            intent.sharedTestId,
                            intent.inAppId,
                            intent.subjectName,
                            intent.cardsCount,
                            intent.accentColor
                        )
                    )
                    obtainIntent(AcceptTestViewContract.Intent.InternalLoadTestData)
                }
                // This sits outside the initialize block, so it runs on every LoadAllData, and the
                // guard in the InternalCollectAcceptAction branch keeps it from stacking
                // collectors.
                obtainIntent(AcceptTestViewContract.Intent.InternalCollectAcceptAction)
            }

            is AcceptTestViewContract.Intent.InternalSetInputData -> setInputData(
                targetLanguageCode = intent.targetLanguageCode,
                subjectName = intent.subjectName,
                cardsCount = intent.cardsCount,
                accentColor = intent.accentColor,
                subjectId = intent.subjectId,
                extendedDemo = intent.extendedDemo,
                sharedTestId = intent.sharedTestId,
                inAppId = intent.inAppId,
                refererId = intent.refererId
            )

            is AcceptTestViewContract.Intent.InternalLoadTestData -> loadTestData()

            is AcceptTestViewContract.Intent.ClickCancelRedeemForFreeDialog -> clickCancelRedeemForFreeDialog()

            is AcceptTestViewContract.Intent.ClickDismissRedeemForFreeDialog ->
                obtainIntent(AcceptTestViewContract.Intent.ClickCancelRedeemForFreeDialog)

            is AcceptTestViewContract.Intent.ClickSuccessRedeemForFreeDialog ->
                clickSuccessRedeemForFreeDialog(intent.inAppId)

            is AcceptTestViewContract.Intent.ClickPerformAction -> clickPerformAction()
            is AcceptTestViewContract.Intent.ClickLater ->
                obtainIntent(AcceptTestViewContract.Intent.ClickBack)

            is AcceptTestViewContract.Intent.ClickRetryAgain -> retryAgain()

            is AcceptTestViewContract.Intent.InternalCollectAcceptAction -> {
                // Starts a collector when there is no job yet or the previous one has completed or
                // been cancelled. A second OnAppear while collecting leaves the existing job in
                // place.
                if (acceptActionJob?.isActive != true) acceptActionJob = collectAcceptAction()
            }

            is AcceptTestViewContract.Intent.HandleBookPurchaseResult -> handleBookPurchaseResult(intent.inAppId)
            is AcceptTestViewContract.Intent.InternalAcceptTest -> acceptTest()
        }
    }

    /**
     * A null inAppId does nothing. Any non-null id, whatever its value, leads straight to
     * accepting the test.
     */
    private fun handleBookPurchaseResult(inAppId: String?) = vmScope.launch {
        inAppId?.also {
            obtainIntent(AcceptTestViewContract.Intent.InternalAcceptTest)
        }
    }


    /**
     * Every emission replaces acceptAction in state, so clickPerformAction always acts on the
     * latest value the data store reported.
     */
    private fun collectAcceptAction() = vmScope.launch(dispatcherProvider.io) {
        acceptTestDataStore.getAcceptTestActionFlow().collect {
            updateState { copy(acceptAction = it) }
        }
    }

    /**
     * A null action, before the collector has delivered anything, makes the tap do nothing.
     * Downloading is also ignored on purpose.
     */
    private fun clickPerformAction() {
        state.acceptAction?.let { action ->
            when (action) {
                is AcceptTestActionModel.Buy -> buyBook()
                is AcceptTestActionModel.GetPublisherContent -> {
                    // Content marked as purchased goes through handleTestBook. Otherwise it goes
                    // through handleSelectBook, which may open the redeem-for-free dialog.
                    if (action.isPurchasedContent) {
                        trialBook()
                    } else selectBook()

                }

                is AcceptTestActionModel.GetUserContent -> {
                    // User content needs no shop step and is accepted directly.
                    obtainIntent(AcceptTestViewContract.Intent.InternalAcceptTest)
                }

                is AcceptTestActionModel.Downloading -> {
                }

                is AcceptTestActionModel.StartExercise -> startExercise()
            }
        }
    }

    /**
     * Unlike acceptTest, this only fetches the summary bundle for the stored referer and shared
     * test, then navigates with it.
     */
    private fun startExercise() = vmScope.launch(dispatcherProvider.io) {
        val result = acceptTestDataStore.getExerciseSummaryDataBundle(
            refererId = state.refererId,
            sharedTestId = state.sharedTestId
        )
        result.onSuccess {
            emitAction(AcceptTestViewContract.Action.NavigateToSummary(it))
        }
        result.onFailure {
            handleError(it, { info -> emitAction(AcceptTestViewContract.Action.ShowMessage(info)) })
        }
    }

    /**
     * Both ids come from state, where setInputData has replaced nulls with empty strings. On
     * success it navigates to the summary with the returned bundle.
     */
    private fun acceptTest() = vmScope.launch(dispatcherProvider.io) {
        val result = acceptTestDataStore.acceptTest(
            refererId = state.refererId,
            sharedTestId = state.sharedTestId
        )
        result.onSuccess {
            emitAction(AcceptTestViewContract.Action.NavigateToSummary(it))
        }
        result.onFailure {
            handleError(it, { info -> emitAction(AcceptTestViewContract.Action.ShowMessage(info)) })
        }
    }

    private fun buyBook() = vmScope.launch(dispatcherProvider.io) {
        shopCommonRepository.getBasketSummaryDataBundle(
            inAppId = state.inAppId,
            withResult = true
        ).onSuccess {
            // When the basket lookup fails the error is shown instead.
            emitAction(AcceptTestViewContract.Action.NavigateToBasketSummary(it))
        }.onFailure {
            handleError(it, { info -> emitAction(AcceptTestViewContract.Action.ShowMessage(info)) })
        }
    }

    /**
     * Here the user role is always passed as null. The success value is checked by type, and any
     * type other than the two below passes through the when without effect.
     */
    private fun selectBook() = vmScope.launch(dispatcherProvider.io) {
        val result = shopCommonRepository.handleSelectBook(
            inAppId = state.inAppId,
            userRole = null,
            extendedDemo = state.extendedDemo
        )
        result.onSuccess {
            when (it) {
                is ShopRedeemForFreeComponentDataBundle -> {
                    // Setting the bundle is what shows the redeem dialog. It is cleared again by
                    // the cancel, dismiss or confirm intents.
                    updateState { copy(redeemForFreeDialogBundle = it) }
                }

                is MessageInfoDataBundle -> {
                    // Accepting is launched in its own coroutine, so the message below is emitted
                    // without waiting for the accept call to finish.
                    obtainIntent(AcceptTestViewContract.Intent.InternalAcceptTest)
                    emitAction(AcceptTestViewContract.Action.ShowMessage(it.message))
                }
            }

        }
        result.onFailure {
            handleError(it, { info -> emitAction(AcceptTestViewContract.Action.ShowMessage(info)) })
        }
    }

    private fun trialBook() = vmScope.launch(dispatcherProvider.io) {
        val result = shopCommonRepository.handleTestBook(
            inAppId = state.inAppId,
            extendedDemo = state.extendedDemo
        )
        result.onSuccess {
            obtainIntent(AcceptTestViewContract.Intent.InternalAcceptTest)
            emitAction(AcceptTestViewContract.Action.ShowMessage(it.message))
        }
        result.onFailure {
            handleError(it, { info -> emitAction(AcceptTestViewContract.Action.ShowMessage(info)) })
        }
    }

    /**
     * The dialog bundle is cleared before the network call, so the dialog closes even when
     * redeeming then fails. The test is accepted only after a successful redeem.
     */
    private fun clickSuccessRedeemForFreeDialog(inAppId: String) =
        vmScope.launch(dispatcherProvider.io) {
            updateState { copy(redeemForFreeDialogBundle = null) }
            shopCommonRepository.redeemBookForFree(
                inAppId = inAppId
            ).onSuccess {
                emitAction(AcceptTestViewContract.Action.ShowMessage(it.message))
                obtainIntent(AcceptTestViewContract.Intent.InternalAcceptTest)
            }.onFailure {
                handleError(it, { info -> emitAction(AcceptTestViewContract.Action.ShowMessage(info)) })
            }
        }

    /**
     * Dismissing the dialog also comes here, by way of ClickDismissRedeemForFreeDialog.
     */
    private fun clickCancelRedeemForFreeDialog() = vmScope.launch(dispatcherProvider.io) {
        updateState { copy(redeemForFreeDialogBundle = null) }
    }

    private fun setInputData(
        targetLanguageCode: String?,
        subjectName: String?,
        cardsCount: Int,
        accentColor: Int,
        subjectId: String?,
        sharedTestId: String?,
        inAppId: String?,
        extendedDemo: Boolean,
        refererId: String?
    ) {
        // Null ids and the language code become empty strings, while inAppId and subjectName stay
        // nullable, so downstream calls never see null for the former.
        updateState {
            copy(
                sharedTestId = sharedTestId.orEmpty(),
                inAppId = inAppId,
                refererId = refererId.orEmpty(),
                extendedDemo = extendedDemo,
                subjectId = subjectId.orEmpty(),
                targetLanguageCode = targetLanguageCode.orEmpty(),
                subjectName = subjectName,
                cardsCount = cardsCount,
                accentColor = accentColor
            )
        }
    }

    /**
     * All arguments are read from state at launch, which is why setInputData has to run first.
     */
    private fun loadTestData() = vmScope.launch(dispatcherProvider.io) {
        val sharedTestResult = acceptTestDataStore.getTestInfo(
            subjectName = state.subjectName,
            targetLanguageCode = state.targetLanguageCode,
            subjectId = state.subjectId,
            sharedTestId = state.sharedTestId,
            extendedDemo = state.extendedDemo,
            inAppId = state.inAppId,
            cardsCount = state.cardsCount,
            accentColor = state.accentColor
        )
        // A successful load also clears both error flags, which matters after a retry that
        // followed a failure.
        sharedTestResult.onSuccess { model ->
            updateState {
                copy(
                    loading = false,
                    testInfo = model,
                    noConnection = false,
                    unknownError = false
                )
            }
        }
        sharedTestResult.onFailure {
            // The callback's flag picks the error screen. With true, noConnection is set and
            // unknownError is cleared, and with false the reverse. Exactly one flag ends up set,
            // and loading is turned off either way.
            handleError(it) { isLoadingError ->
                updateState {
                    copy(
                        loading = false,
                        noConnection = isLoadingError,
                        unknownError = !isLoadingError
                    )
                }
            }
        }
    }

    /**
     * Loading is shown and the flags are cleared before reloading, so the error view disappears
     * immediately. loadTestData then sets loading back to false on either outcome.
     */
    private fun retryAgain() {
        updateState {
            copy(
                loading = true,
                noConnection = false,
                unknownError = false
            )
        }
        obtainIntent(AcceptTestViewContract.Intent.InternalLoadTestData)
    }

    /**
     * The deny message is shown only if it can be retrieved. NavigateBack is emitted after that
     * attempt in every case, so a failed lookup never blocks leaving the screen.
     */
    private fun clickBack() = vmScope.launch {
        acceptTestDataStore.getDenyMessage().onSuccess {
            emitAction(AcceptTestViewContract.Action.ShowMessage(it))
        }
        emitAction(AcceptTestViewContract.Action.NavigateBack)
    }
}
