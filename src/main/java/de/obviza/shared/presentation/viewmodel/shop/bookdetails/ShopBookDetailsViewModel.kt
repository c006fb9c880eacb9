/*
 * Drives the shop book-details screen: it turns UI intents into state updates on
 * ShopBookDetailsViewContract.State and one-off actions such as messages and navigation. Loading
 * runs as an intent chain: InitData becomes LoadAllData, which refreshes the signed-in flag,
 * stores the book ids, filter, coupon and role in state, and then starts the details loader that
 * reads those ids back from state. The buy, select, skip, reserve, test and redeem buttons each
 * launch a coroutine that calls one interactor or the repository. Each turns a success result into
 * an action or a dialog bundle, and some turn a failure into a message. The load failure path sets
 * mutually exclusive error flags and leaves loading true, so a later LoadAllData will reload.
 */
package de.obviza.shared.presentation.viewmodel.shop.bookdetails

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.exception.NoInternetConnectionRequestException
import de.obviza.shared.domain.interactor.common.user.UserSignedStatusGetInteractor
import de.obviza.shared.domain.interactor.shop.book_details.ShopBookDetailsDataLoaderGetInteractor
import de.obviza.shared.domain.interactor.shop.common.ShopCommonBuyBookActionGetInteractor
import de.obviza.shared.domain.interactor.shop.common.ShopCommonRedeemForFreeBookSetInteractor
import de.obviza.shared.domain.interactor.shop.common.ShopCommonReserveNowBookSetInteractor
import de.obviza.shared.domain.interactor.shop.common.ShopCommonSelectBookActionGetInteractor
import de.obviza.shared.domain.interactor.shop.common.ShopCommonSkipBookActionGetInteractor
import de.obviza.shared.domain.model.common.bundle.MessageInfoDataBundle
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.onboarding.bundle.OnboardingCreateAccountDataBundle
import de.obviza.shared.domain.model.shop.ShopBookDetailsModel
import de.obviza.shared.domain.model.shop.bundle.ShopRedeemForFreeComponentDataBundle
import de.obviza.shared.domain.repository.shop.ShopCommonRepository
import de.obviza.shared.presentation.extension.handleError as handleErrorWithMessage
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * The initial state already carries the signed-in flag from the interactor at construction, so it
 * is set before the first LoadAllData refreshes it.
 */
class ShopBookDetailsViewModel(
    private val shopBookDetailsDataLoaderGetInteractor: ShopBookDetailsDataLoaderGetInteractor,
    private val userSignedStatusGetInteractor: UserSignedStatusGetInteractor,
    private val shopCommonSelectBookActionGetInteractor: ShopCommonSelectBookActionGetInteractor,
    private val shopCommonBuyBookActionGetInteractor: ShopCommonBuyBookActionGetInteractor,
    private val shopCommonSkipBookActionGetInteractor: ShopCommonSkipBookActionGetInteractor,
    private val shopCommonRedeemForFreeBookSetInteractor: ShopCommonRedeemForFreeBookSetInteractor,
    private val shopCommonReserveNowBookSetInteractor: ShopCommonReserveNowBookSetInteractor,
    private val shopCommonRepository: ShopCommonRepository,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<ShopBookDetailsViewContract.State, ShopBookDetailsViewContract.Intent,
        ShopBookDetailsViewContract.Action>(
    state = ShopBookDetailsViewContract.State(isUserSigned = userSignedStatusGetInteractor.exec()),
    dispatcherProvider = dispatcherProvider
) {

    /**
     * Every intent goes to the base class first and is then routed here; several branches re-enter
     * this method with internal intents instead of calling helpers directly.
     */
    override fun obtainIntent(intent: ShopBookDetailsViewContract.Intent) {
        super.obtainIntent(intent)

        // ClickRetryAgain reuses the same internal load intent as the first load, so a retry reads
        // the ids already stored in state and needs no new input.
        when (intent) {
            is ShopBookDetailsViewContract.Intent.ClickBack -> clickBack()
            is ShopBookDetailsViewContract.Intent.ClickRetryAgain -> obtainIntent(ShopBookDetailsViewContract.Intent.InternalLoadBookDetailedData)
            is ShopBookDetailsViewContract.Intent.InternalLoadBookDetailedData -> loadBookDetailedData()
            is ShopBookDetailsViewContract.Intent.InternalLoadUserSignedStatus -> loadUserSignedStatus()
            is ShopBookDetailsViewContract.Intent.ClickBuyBook -> clickBuyBook(bookInfo = intent.bookInfo)
            is ShopBookDetailsViewContract.Intent.ClickSelectBook -> clickSelectBook(bookInfo = intent.bookInfo)
            is ShopBookDetailsViewContract.Intent.ClickTestBook -> clickTestBook(bookInfo = intent.bookInfo)
            is ShopBookDetailsViewContract.Intent.ClickSkipBookSelection -> clickSkipBookSelection()
            is ShopBookDetailsViewContract.Intent.ClickCancelRedeemForFreeDialog -> clickCancelRedeemForFreeDialog()
            is ShopBookDetailsViewContract.Intent.ClickDismissRedeemForFreeDialog -> clickDismissRedeemForFreeDialog()
            is ShopBookDetailsViewContract.Intent.ClickSuccessRedeemForFreeDialog -> clickSuccessRedeemForFreeDialog(inAppId = intent.inAppId)
            is ShopBookDetailsViewContract.Intent.ClickReserveNowBook -> clickReserveNowBook(bookInfo = intent.bookInfo)
            is ShopBookDetailsViewContract.Intent.InitData -> with(intent) { obtainIntent(ShopBookDetailsViewContract.Intent.LoadAllData(bookSetId, bookId, bookCountryIdFilter, coupon, userRole)) }
            is ShopBookDetailsViewContract.Intent.LoadAllData -> {
                // Call User signed status load
                obtainIntent(ShopBookDetailsViewContract.Intent.InternalLoadUserSignedStatus)

                // Check if data is loaded
                val needReInitialize = state.loading || state.data == null

                // The block first dispatches InternalInputData and then
                // InternalLoadBookDetailedData, because the loader takes bookSetId, bookId and
                // bookCountryIdFilter from state; if the order were swapped, the loader would read
                // the previous values. needReInitialize is true while loading is still set, which
                // includes after a failed load, or while data is null.
                initialize(forceRun = needReInitialize) {
                    // Set input data
                    obtainIntent(
                        ShopBookDetailsViewContract.Intent.InternalInputData(
                            bookSetId = intent.bookSetId,
                            bookId = intent.bookId,
                            bookCountryIdFilter = intent.bookCountryIdFilter,
                            coupon = intent.coupon,
                            userRole = intent.userRole
                        )
                    )

                    // Load the book details
                    obtainIntent(ShopBookDetailsViewContract.Intent.InternalLoadBookDetailedData)
                }
            }

            is ShopBookDetailsViewContract.Intent.InternalInputData -> setInputData(
                bookSetId = intent.bookSetId,
                bookId = intent.bookId,
                bookCountryIdFilter = intent.bookCountryIdFilter,
                coupon = intent.coupon,
                userRole = intent.userRole
            )
        }
    }

    /**
     * Runs on the IO dispatcher and passes the role last stored by setInputData; the response
     * message is shown on success, and failures go through the shared message extension.
     */
    private fun clickReserveNowBook(bookInfo: ShopBookDetailsModel) = vmScope.launch(context = dispatcherProvider.io) {
        shopCommonReserveNowBookSetInteractor.exec(isbns = bookInfo.isbns, userRole = state.userRole).apply {
            onSuccess { response ->
                emitAction(ShopBookDetailsViewContract.Action.ShowMessage(response.message))
            }
            onFailure { error ->
                handleErrorWithMessage(error, { emitAction(ShopBookDetailsViewContract.Action.ShowMessage(it)) })
            }
        }
    }

    /**
     * Only a successful result emits an action, which navigates to the basket summary with the
     * returned data.
     */
    private fun clickBuyBook(bookInfo: ShopBookDetailsModel) = vmScope.launch(context = dispatcherProvider.io) {
        shopCommonBuyBookActionGetInteractor.exec(inAppId = bookInfo.inAppId).apply {
            onSuccess { basketSummaryData ->
                emitAction(ShopBookDetailsViewContract.Action.NavigateToBasketSummary(basketSummaryData))
            }
        }
    }

    /**
     * Cancelling only clears the dialog bundle, which hides the redeem dialog; nothing is
     * redeemed.
     */
    private fun clickCancelRedeemForFreeDialog() = vmScope.launch(context = dispatcherProvider.io) {
        updateState { copy(redeemForFreeDialogBundle = null) }
    }

    /**
     * Dismissing has the same effect as cancelling: the bundle is cleared and no redeem request is
     * made.
     */
    private fun clickDismissRedeemForFreeDialog() = vmScope.launch(context = dispatcherProvider.io) {
        updateState { copy(redeemForFreeDialogBundle = null) }
    }

    /**
     * The dialog bundle is cleared before the redeem call, so the dialog closes whether the
     * request succeeds or fails.
     */
    private fun clickSuccessRedeemForFreeDialog(inAppId: String) = vmScope.launch(context = dispatcherProvider.io) {
        updateState { copy(redeemForFreeDialogBundle = null) }

        shopCommonRedeemForFreeBookSetInteractor.exec(inAppId = inAppId).apply {
            // On success the message action is emitted before the navigation action, so the
            // message is queued ahead of the move to Home.
            onSuccess { response ->
                emitAction(ShopBookDetailsViewContract.Action.ShowMessage(response.message))

                // Open Home screen
                emitAction(ShopBookDetailsViewContract.Action.NavigateToHome)
            }
            onFailure { error ->
                handleErrorWithMessage(error, { emitAction(ShopBookDetailsViewContract.Action.ShowMessage(it)) })
            }
        }
    }

    /**
     * Unlike the other buttons, this goes straight to the repository rather than through an
     * interactor; on success it shows the message and then navigates Home, like a redeem.
     */
    private fun clickTestBook(bookInfo: ShopBookDetailsModel) = vmScope.launch(context = dispatcherProvider.io) {
        shopCommonRepository.handleTestBook(inAppId = bookInfo.inAppId).apply {
            onSuccess { response ->
                emitAction(ShopBookDetailsViewContract.Action.ShowMessage(response.message))

                // Open Home screen
                emitAction(ShopBookDetailsViewContract.Action.NavigateToHome)
            }
            onFailure { error ->
                handleErrorWithMessage(error, { emitAction(ShopBookDetailsViewContract.Action.ShowMessage(it)) })
            }
        }
    }

    /**
     * Uses the result bundle's runtime type to pick the outcome: a message, the redeem-for-free
     * dialog, or onboarding navigation. Any other bundle type is ignored.
     */
    private fun clickSelectBook(bookInfo: ShopBookDetailsModel) = vmScope.launch(context = dispatcherProvider.io) {
        shopCommonSelectBookActionGetInteractor.exec(inAppId = bookInfo.inAppId, state.userRole).apply {
            onSuccess { dataBundle ->
                when (dataBundle) {
                    // Show MessageInfo
                    is MessageInfoDataBundle -> emitAction(ShopBookDetailsViewContract.Action.ShowMessage(dataBundle.message))

                    // Redeem for free
                    is ShopRedeemForFreeComponentDataBundle -> {
                        // Putting the bundle in state is what opens the redeem dialog; the three
                        // redeem dialog handlers clear it again.
                        updateState {
                            copy(redeemForFreeDialogBundle = dataBundle)
                        }
                    }

                    // Open "OnboardingCreateAccount"
                    is OnboardingCreateAccountDataBundle -> emitAction(ShopBookDetailsViewContract.Action.NavigateToOnboardingCreateAccount(dataBundle))
                    else -> {}
                }
            }
            onFailure { error ->
                handleErrorWithMessage(error, { emitAction(ShopBookDetailsViewContract.Action.ShowMessage(it)) })
            }
        }
    }

    /**
     * Passes the stored role; only a success emits an action, which navigates to onboarding with
     * the returned bundle.
     */
    private fun clickSkipBookSelection() = vmScope.launch(context = dispatcherProvider.io) {
        shopCommonSkipBookActionGetInteractor.exec(state.userRole).apply {
            onSuccess { dataBundle ->
                // Open "OnboardingCreateAccount"
                emitAction(ShopBookDetailsViewContract.Action.NavigateToOnboardingCreateAccount(dataBundle))
            }
        }
    }

    /**
     * Copies the navigation inputs into state so that later load and action coroutines read them
     * from there instead of receiving them as parameters.
     */
    private fun setInputData(
        bookSetId: Int,
        bookId: Int,
        bookCountryIdFilter: String?,
        coupon: String?,
        userRole: UserRole?
    ) {
        updateState {
            copy(
                bookSetId = bookSetId,
                bookId = bookId,
                bookCountryIdFilter = bookCountryIdFilter,
                coupon = coupon,
                userRole = userRole
            )
        }
    }

    /**
     * Runs on vmScope's default context, unlike the actions that run on the IO dispatcher, and
     * overwrites the flag that was captured at construction.
     */
    private fun loadUserSignedStatus() = vmScope.launch {
        updateState {
            copy(isUserSigned = userSignedStatusGetInteractor.exec())
        }
    }

    /**
     * Runs on the default dispatcher and reads the ids from state when the coroutine starts, so
     * InternalInputData must already have stored them.
     */
    private fun loadBookDetailedData() = vmScope.launch(context = dispatcherProvider.default) {
        shopBookDetailsDataLoaderGetInteractor.exec(
            bookSetId = state.bookSetId,
            bookId = state.bookId,
            countryIdFilter = state.bookCountryIdFilter
        ).apply {
            // A success clears both error flags and loading together, so the screen shows data
            // with no leftover error from an earlier failed attempt.
            onSuccess {
                updateState {
                    copy(
                        loading = false,
                        noConnectionError = false,
                        unknownError = false,
                        data = it
                    )
                }
            }
            // Example: a NoInternetConnectionRequestException gives noConnectionError = true and
            // unknownError = false, and any other error gives the reverse. In both cases loading
            // stays true, which makes the next LoadAllData force a reload.
            onFailure {
                handleError(it) { noInternet ->
                    updateState {
                        // Data is not in the copy, so any previously loaded data stays in state
                        // alongside the error flags.
                        copy(
                            loading = true,
                            noConnectionError = noInternet,
                            unknownError = !noInternet
                        )
                    }
                }
            }
        }
    }

    /**
     * Launched in vmScope so that the back action is emitted through the same suspending
     * emitAction path as the other actions.
     */
    private fun clickBack() = vmScope.launch {
        emitAction(ShopBookDetailsViewContract.Action.NavigateBack)
    }

    /**
     * This is the load-only error mapper, separate from the imported handleErrorWithMessage alias,
     * which the action buttons use to show a message.
     */
    private fun handleError(error: Throwable, setErrorState: (Boolean) -> Unit) {
        // A cancelled load returns without calling setErrorState, so no error flag is set and the
        // state stays as it was.
        if (error is CancellationException) {
            return // Ignore cancellation
        }

        // Only this exception type counts as missing internet; every other failure is reported to
        // the callback as false, which the caller maps to an unknown error.
        val isNoInternet = error is NoInternetConnectionRequestException
        setErrorState(isNoInternet)
    }
}
