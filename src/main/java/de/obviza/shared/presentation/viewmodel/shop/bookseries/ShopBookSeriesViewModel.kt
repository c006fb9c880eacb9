/*
 * Turns user intents for a book-series shop screen into state changes and one-off actions.
 * obtainIntent sends each intent to a private handler; most handlers launch a coroutine in
 * vmScope, call an interactor or the repository, and then either change the shared state through
 * updateState or emit an Action such as a message or a navigation. Loading starts with Init, which
 * forwards to LoadAllData. LoadAllData refreshes the signed-in status, then writes the screen's
 * input ids into state before it loads the series. That order matters because the loader and
 * several click handlers read bookSetId, bookCountryIdFilter and userRole back from state rather
 * than from their own arguments.
 */
package de.obviza.shared.presentation.viewmodel.shop.bookseries

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.exception.NoInternetConnectionRequestException
import de.obviza.shared.domain.interactor.common.user.UserSignedStatusGetInteractor
import de.obviza.shared.domain.interactor.shop.ShopBookSeriesInfoBookActionGetInteractor
import de.obviza.shared.domain.interactor.shop.ShopBookSeriesListDataLoaderGetInteractor
import de.obviza.shared.domain.interactor.shop.common.ShopCommonBuyBookActionGetInteractor
import de.obviza.shared.domain.interactor.shop.common.ShopCommonRedeemForFreeBookSetInteractor
import de.obviza.shared.domain.interactor.shop.common.ShopCommonReserveNowBookSetInteractor
import de.obviza.shared.domain.interactor.shop.common.ShopCommonSelectBookActionGetInteractor
import de.obviza.shared.domain.interactor.shop.common.ShopCommonSkipBookActionGetInteractor
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingCreateAccountDataBundle
import de.obviza.shared.domain.model.shop.ShopBookSetBookInfoModel
import de.obviza.shared.domain.model.shop.bundle.ShopRedeemForFreeComponentDataBundle
import de.obviza.shared.domain.repository.shop.ShopCommonRepository
import de.obviza.shared.presentation.extension.handleError

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * State starts from a default State() and is replaced only through copy inside updateState; the
 * interactors and the repository are the screen's only data sources.
 */
class ShopBookSeriesViewModel(
    private val shopBookSeriesListDataLoaderGetInteractor: ShopBookSeriesListDataLoaderGetInteractor,
    private val shopBookSeriesInfoBookActionGetInteractor: ShopBookSeriesInfoBookActionGetInteractor,
    private val shopCommonSelectBookActionGetInteractor: ShopCommonSelectBookActionGetInteractor,
    private val shopCommonBuyBookActionGetInteractor: ShopCommonBuyBookActionGetInteractor,
    private val shopCommonSkipBookActionGetInteractor: ShopCommonSkipBookActionGetInteractor,
    private val shopCommonRedeemForFreeBookSetInteractor: ShopCommonRedeemForFreeBookSetInteractor,
    private val shopCommonReserveNowBookSetInteractor: ShopCommonReserveNowBookSetInteractor,
    private val userSignedStatusGetInteractor: UserSignedStatusGetInteractor,
    private val shopCommonRepository: ShopCommonRepository,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<ShopBookSeriesViewContract.State, ShopBookSeriesViewContract.Intent,
        ShopBookSeriesViewContract.Action>(
    state = ShopBookSeriesViewContract.State(),
    dispatcherProvider = dispatcherProvider,
) {

    override fun obtainIntent(intent: ShopBookSeriesViewContract.Intent) {
        // The base class sees every intent first, including the ones this method re-dispatches to
        // itself below.
        super.obtainIntent(intent)
        when (intent) {
            is ShopBookSeriesViewContract.Intent.Init -> obtainIntent(ShopBookSeriesViewContract.Intent.LoadAllData(intent.bookSetId, intent.bookCountryIdFilter, intent.bookSetUrl, intent.userRole))
            is ShopBookSeriesViewContract.Intent.LoadAllData -> {
                // Runs on every LoadAllData, outside the initialize block, so the signed-in flag
                // is refreshed even when the series data is not reloaded.
                obtainIntent(ShopBookSeriesViewContract.Intent.InternalLoadUserSignedStatus)
                // forceRun is true while a load is in progress or no data is held. A failed load
                // leaves loading = true and data = null, so a later LoadAllData always passes
                // forceRun = true.
                initialize(forceRun = state.loading || state.data == null) {
                    // setInputData runs synchronously rather than in a coroutine, so the ids are
                    // already in state when the loader coroutine queued on the next line reads
                    // them.
                    obtainIntent(
                        ShopBookSeriesViewContract.Intent.InternalSetInputData(
                            bookSetId = intent.bookSetId,
                            bookCountryIdFilter = intent.bookCountryIdFilter,
                            bookSetUrl = intent.bookSetUrl,
                            userRole = intent.userRole,
                        )
                    )
                    obtainIntent(ShopBookSeriesViewContract.Intent.InternalLoadBookSeriesData)
                }
            }

            is ShopBookSeriesViewContract.Intent.InternalLoadBookSeriesData -> loadBookSeriesData()
            is ShopBookSeriesViewContract.Intent.ClickBack -> clickBackButton()
            is ShopBookSeriesViewContract.Intent.InternalLoadUserSignedStatus -> loadUserSignedStatus()
            is ShopBookSeriesViewContract.Intent.ClickBuyBook -> clickBuyBook(intent.bookInfo)
            is ShopBookSeriesViewContract.Intent.ClickInfoBook -> clickInfoBook(intent.bookInfo)
            is ShopBookSeriesViewContract.Intent.ClickRetryAgain -> obtainIntent(
                ShopBookSeriesViewContract.Intent.InternalLoadBookSeriesData,
            )

            is ShopBookSeriesViewContract.Intent.ClickSelectBook -> clickSelectBook(intent.bookInfo)
            is ShopBookSeriesViewContract.Intent.ClickTestBook -> clickTestBook(intent.bookInfo)
            is ShopBookSeriesViewContract.Intent.ClickSkipBookSelection -> clickSkipBookSelection()
            is ShopBookSeriesViewContract.Intent.InternalSetInputData -> setInputData(
                bookSetId = intent.bookSetId,
                bookSetUrl = intent.bookSetUrl,
                bookCountryIdFilter = intent.bookCountryIdFilter,
                userRole = intent.userRole,
            )

            is ShopBookSeriesViewContract.Intent.ClickCancelRedeemForFreeDialog -> clickCancelRedeemForFreeDialog()
            is ShopBookSeriesViewContract.Intent.ClickDismissRedeemForFreeDialog -> clickDismissRedeemForFreeDialog()
            is ShopBookSeriesViewContract.Intent.ClickSuccessRedeemForFreeDialog -> clickSuccessRedeemForFreeDialog(
                intent.inAppId,
            )

            is ShopBookSeriesViewContract.Intent.ClickReserveNowBook -> clickReserveNowBook(intent.bookInfo)
        }
    }

    /**
     * Cancel and dismiss behave the same: each only clears the dialog bundle, which hides the
     * redeem-for-free dialog.
     */
    private fun clickCancelRedeemForFreeDialog() = vmScope.launch(dispatcherProvider.io) {
        updateState {
            copy(redeemForFreeDialogBundle = null)
        }
    }

    private fun clickDismissRedeemForFreeDialog() = vmScope.launch(dispatcherProvider.io) {
        updateState {
            copy(redeemForFreeDialogBundle = null)
        }
    }

    /**
     * The dialog bundle is cleared before the redeem request, so the dialog closes whether the
     * request succeeds or fails.
     */
    private fun clickSuccessRedeemForFreeDialog(inAppId: String) = vmScope.launch(dispatcherProvider.io) {
        updateState {
            copy(redeemForFreeDialogBundle = null)
        }

        shopCommonRedeemForFreeBookSetInteractor.exec(inAppId).apply {
            // The message is emitted before NavigateToHome, so it is queued ahead of the
            // navigation.
            onSuccess { dataBundle ->
                emitAction(ShopBookSeriesViewContract.Action.ShowMessage(dataBundle.message))
                emitAction(ShopBookSeriesViewContract.Action.NavigateToHome)
            }

            // Error mapping is left to the shared handleError extension; any message it produces
            // is shown to the user.
            onFailure { error ->
                handleError(error, handleErrorMessage = { messageInfo ->
                    emitAction(ShopBookSeriesViewContract.Action.ShowMessage(messageInfo))
                })
            }
        }
    }

    /**
     * A null bookSetId keeps the id already in state, while the other fields are always
     * overwritten, even with null. Example: with bookSetId = 7 in state, an intent carrying null
     * keeps 7, but a null bookSetUrl replaces the stored URL.
     */
    private fun setInputData(
        bookSetId: Int?,
        bookSetUrl: String?,
        bookCountryIdFilter: String?,
        userRole: UserRole?,
    ) {
        updateState {
            copy(
                userRole = userRole,
                bookSetId = bookSetId ?: this.bookSetId,
                bookSetUrl = bookSetUrl,
                bookCountryIdFilter = bookCountryIdFilter,
            )
        }
    }

    private fun clickReserveNowBook(bookInfo: ShopBookSetBookInfoModel) = vmScope.launch(dispatcherProvider.io) {
        // Uses the book's isbns together with the role stored in state; on success it only shows a
        // message and does not navigate.
        shopCommonReserveNowBookSetInteractor.exec(isbns = bookInfo.isbns, userRole = state.userRole).apply {
            onSuccess { dataBundle ->
                emitAction(ShopBookSeriesViewContract.Action.ShowMessage(dataBundle.message))
            }

            onFailure { error ->
                handleError(error, handleErrorMessage = { messageInfo ->
                    emitAction(ShopBookSeriesViewContract.Action.ShowMessage(messageInfo))
                })
            }
        }
    }

    private fun loadBookSeriesData(): Job =
        vmScope.launch(dispatcherProvider.io) {
            // Sets the loading flag and clears both error flags before the request, so a retry
            // hides the previous error right away.
            updateState {
                copy(loading = true, noConnectionError = false, unknownError = false)
            }
            // The arguments come from state, so this call relies on InternalSetInputData having
            // been processed first.
            shopBookSeriesListDataLoaderGetInteractor.exec(
                state.bookSetId,
                state.bookSetUrl,
                state.bookCountryIdFilter,
            ).apply {
                onSuccess { detailedInfo ->
                    updateState {
                        // Success is the only path that sets loading back to false.
                        copy(
                            loading = false,
                            noConnectionError = false,
                            unknownError = false,
                            data = detailedInfo,
                        )
                    }
                }
                // On failure loading stays true and data is cleared. Exactly one error flag is
                // set: a NoInternetConnectionRequestException gives noConnectionError = true and
                // unknownError = false, and any other error gives the reverse. A cancellation
                // changes nothing, so loading stays true from the start of the request.
                onFailure { error ->
                    error.handleError { isNoInternetConnectionRequestException ->
                        updateState {
                            copy(
                                loading = true,
                                noConnectionError = isNoInternetConnectionRequestException,
                                unknownError = !isNoInternetConnectionRequestException,
                                data = null,
                            )
                        }
                    }
                }
            }
        }

    /**
     * Launched without the io dispatcher, because it does no work beyond emitting the navigation.
     */
    private fun clickBackButton(): Job =
        vmScope.launch {
            emitAction(ShopBookSeriesViewContract.Action.NavigateBack)
        }

    private fun loadUserSignedStatus(): Job =
        vmScope.launch {
            updateState {
                // The interactor result is read inside the update lambda, and that result becomes
                // the new isUserSigned value.
                copy(isUserSigned = userSignedStatusGetInteractor.exec())
            }
        }

    /**
     * A private extension on Throwable, separate from the imported handleError(error,
     * handleErrorMessage) used by the click handlers. It reports only whether the error is a lost
     * connection.
     */
    private fun Throwable.handleError(
        block: (isNoInternetConnectionRequestException: Boolean) -> Unit,
    ) {
        // On the JVM, the coroutine CancellationException is this java.util.concurrent type, so
        // cancelled loads are ignored here.
        if (this !is CancellationException) {
            block(this is NoInternetConnectionRequestException)
        }
    }

    private fun clickInfoBook(bookInfo: ShopBookSetBookInfoModel): Job =
        vmScope.launch(dispatcherProvider.io) {
            // The book info is combined with the series id, the country filter and the role stored
            // in state to build the details bundle.
            shopBookSeriesInfoBookActionGetInteractor.exec(
                bookInfo,
                state.bookSetId,
                state.bookCountryIdFilter,
                state.userRole,
            ).apply {
                // Only the success result is acted on, by navigating to the book details.
                onSuccess { dataBundle ->
                    emitAction(ShopBookSeriesViewContract.Action.NavigateToShopBookDetails(dataBundle))
                }
            }
        }

    private fun clickBuyBook(bookInfo: ShopBookSetBookInfoModel): Job =
        vmScope.launch(dispatcherProvider.io) {
            // Only the book's inAppId is needed to build the basket-summary bundle.
            shopCommonBuyBookActionGetInteractor.exec(bookInfo.inAppId).apply {
                onSuccess { dataBundle ->
                    emitAction(ShopBookSeriesViewContract.Action.NavigateToBasketSummary(dataBundle))
                }
            }
        }

    private fun clickSelectBook(bookInfo: ShopBookSetBookInfoModel): Job =
        vmScope.launch(dispatcherProvider.io) {
            shopCommonSelectBookActionGetInteractor.exec(
                bookInfo.inAppId,
                state.userRole,
            ).apply {
                // The action depends on the runtime type of the returned bundle: a message is
                // shown, a redeem bundle is stored in state to open the dialog, and an account
                // bundle starts onboarding. Any other type is ignored.
                onSuccess { dataBundle ->
                    when (dataBundle) {
                        is MessageInfoDataBundle -> emitAction(
                            ShopBookSeriesViewContract.Action.ShowMessage(dataBundle.message),
                        )

                        is ShopRedeemForFreeComponentDataBundle -> updateState {
                            // This stored bundle is what the cancel, dismiss and success dialog
                            // intents later set back to null.
                            copy(redeemForFreeDialogBundle = dataBundle)
                        }

                        is OnboardingCreateAccountDataBundle -> emitAction(
                            ShopBookSeriesViewContract.Action
                                .NavigateToOnboardingCreateAccount(dataBundle),
                        )

                        else -> {
                            // do nothing.
                        }
                    }
                }

                // Failures go through the shared error handler, which turns them into a user
                // message.
                onFailure { error ->
                    handleError(error, handleErrorMessage = { messageInfo ->
                        emitAction(ShopBookSeriesViewContract.Action.ShowMessage(messageInfo))
                    })
                }
            }
        }

    private fun clickTestBook(bookInfo: ShopBookSetBookInfoModel) = vmScope.launch(dispatcherProvider.io) {
        // Calls the repository directly instead of an interactor. On success it shows the result
        // message and then navigates home, like the redeem flow.
        shopCommonRepository.handleTestBook(
            inAppId = bookInfo.inAppId,
        ).apply {
            onSuccess { dataBundle ->
                emitAction(ShopBookSeriesViewContract.Action.ShowMessage(dataBundle.message))
                emitAction(ShopBookSeriesViewContract.Action.NavigateToHome)
            }

            onFailure { error ->
                handleError(error, handleErrorMessage = { messageInfo ->
                    emitAction(ShopBookSeriesViewContract.Action.ShowMessage(messageInfo))
                })
            }
        }
    }

    private fun clickSkipBookSelection() =
        vmScope.launch(dispatcherProvider.io) {
            // Only the role from state is passed; a successful result is handed straight to the
            // create-account navigation.
            shopCommonSkipBookActionGetInteractor.exec(
                userRole = state.userRole,
            ).apply {
                onSuccess { dataBundle ->
                    emitAction(
                        ShopBookSeriesViewContract.Action.NavigateToOnboardingCreateAccount(dataBundle),
                    )
                }
            }
        }
}
