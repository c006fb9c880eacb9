/*
 * Drives the shop barcode scanner screen by turning intents into state updates and one-off
 * navigation or message actions. Init forwards to LoadAllData, which through initialize dispatches
 * InternalInputData to store the scan-only mode and user role in state. The scan lookup later
 * reads both values from state, so they should be set before a scan result arrives. Successful and
 * failed scans both go through onScanResult, which asks the data store for a bundle and navigates
 * according to its runtime type. Errors either show a message and keep the scanned value as
 * wrongIsbn for the wishlist flow, or set error flags and keep the isbn so a retry can repeat the
 * lookup.
 */
package de.obviza.shared.presentation.viewmodel.shop.barcodescanner

import de.obviza.shared.domain.model.shop.bundle.ShopAddToWishlistDataBundle
import de.obviza.shared.domain.model.settings.bundle.SystemAppInfoDataBundle
import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.domain.data_store.shop.ShopBarcodeScannerDataStore
import de.obviza.shared.domain.exception.common.MessageInfoException
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.domain.model.enums.UserRole
import de.obviza.shared.domain.model.shop.bundle.ShopBarcodeScannerResultDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBookDetailsDataBundle
import de.obviza.shared.domain.model.shop.bundle.ShopBookSeriesDataBundle
import de.obviza.shared.presentation.extension.handleError
import de.obviza.shared.presentation.model.shop.ShopScanStatusUi
import kotlinx.coroutines.launch

class ShopBarcodeScannerViewModel(
    private val shopBarcodeScannerDataStore: ShopBarcodeScannerDataStore,
    dispatcherProvider: DispatcherProvider,
) : BaseViewModel<
        ShopBarcodeScannerViewContract.State,
        ShopBarcodeScannerViewContract.Intent,
        ShopBarcodeScannerViewContract.Action>(
    state = ShopBarcodeScannerViewContract.State(),
    dispatcherProvider = dispatcherProvider,
) {

    /**
     * Init and LoadAllData re-enter this method with a new intent, so each chained intent also
     * passes through super.obtainIntent before it is dispatched.
     */
    override fun obtainIntent(intent: ShopBarcodeScannerViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is ShopBarcodeScannerViewContract.Intent.Init -> obtainIntent(ShopBarcodeScannerViewContract.Intent.LoadAllData(intent.isScanOnlyMode, intent.userRole))
            is ShopBarcodeScannerViewContract.Intent.LoadAllData -> {
                // forceRun is false only when the last scan status is SUCCESS. For NONE or ERROR
                // it is true.
                initialize(forceRun = state.scanStatus != ShopScanStatusUi.SUCCESS) {
                    obtainIntent(
                        ShopBarcodeScannerViewContract.Intent.InternalInputData(
                            scanOnlyMode = intent.scanOnlyMode,
                            userRole = intent.userRole,
                        )
                    )
                }
            }

            is ShopBarcodeScannerViewContract.Intent.InternalInputData -> {
                // Stores the mode and role that onScanResult later reads from state, and clears
                // the loading flag.
                setInputData(
                    scanOnlyMode = intent.scanOnlyMode,
                    userRole = intent.userRole,
                )
            }

            is ShopBarcodeScannerViewContract.Intent.ClickBack -> {
                clickBack()
            }

            is ShopBarcodeScannerViewContract.Intent.OnScanFailed -> {
                onScanFailed()
            }

            is ShopBarcodeScannerViewContract.Intent.OnScanSuccess -> {
                onScanSuccess(isbn = intent.isbn)
            }

            is ShopBarcodeScannerViewContract.Intent.ClickCancel -> {
                // Cancel uses the same back navigation as the back button.
                clickBack()
            }

            is ShopBarcodeScannerViewContract.Intent.ClickOpenAppInfo -> {
                clickOpenAppInfo()
            }

            is ShopBarcodeScannerViewContract.Intent.ClickRetryAgain -> {
                clickRetryAgain()
            }

            is ShopBarcodeScannerViewContract.Intent.ClickAddToWishlist -> {
                clickAddToWishlist()
            }
        }
    }

    private fun setInputData(
        scanOnlyMode: Boolean,
        userRole: UserRole?,
    ) = vmScope.launch {
        updateState {
            copy(
                loading = false,
                scanOnlyMode = scanOnlyMode,
                userRole = userRole,
            )
        }
    }

    /**
     * wrongIsbn is set only by the message-error branch of onScanResult and reset to null on
     * success, so the data store can receive null here. Nothing is emitted if the call fails.
     */
    private fun clickAddToWishlist() = vmScope.launch {
        shopBarcodeScannerDataStore.getAddToWishlistDataBundle(
            wrongIsbn = state.wrongIsbn,
        ).onSuccess { addToWishlistDataBundle ->
            emitAction(
                action = ShopBarcodeScannerViewContract.Action.NavigateToShopAddToWishlist(
                    bundle = addToWishlistDataBundle as ShopAddToWishlistDataBundle,
                )
            )
        }
    }

    private fun clickBack() {
        vmScope.launch {
            emitAction(action = ShopBarcodeScannerViewContract.Action.NavigateBack)
        }
    }

    /**
     * A failed scan runs the same lookup as a successful one, passing emptyString() in place of an
     * ISBN. Its result is handled by the same success and failure branches.
     */
    private fun onScanFailed() {
        onScanResult(
            isbn = emptyString(),
        )
    }

    private fun onScanSuccess(
        isbn: String,
    ) = onScanResult(
        isbn = isbn,
    )

    /**
     * Runs on the io dispatcher. scanOnlyMode and userRole come from the current state, so before
     * setInputData has run they hold the defaults of State().
     */
    private fun onScanResult(
        isbn: String,
    ) = vmScope.launch(dispatcherProvider.io) {
        shopBarcodeScannerDataStore.getScanResultDataBundle(
            isbn = isbn,
            scanOnlyMode = state.scanOnlyMode,
            userRole = state.userRole,
        ).onSuccess { shopBarcodeScannerResultDataBundle ->
            updateState {
                // A successful lookup clears both error flags and wrongIsbn and records the
                // looked-up isbn, which clickRetryAgain reuses.
                copy(
                    scanStatus = ShopScanStatusUi.SUCCESS,
                    noConnectionError = false,
                    unknownError = false,
                    isbn = isbn,
                    wrongIsbn = null,
                )
            }

            // The navigation target is chosen by the bundle's runtime type. A result of any other
            // type emits no action, although the state is already SUCCESS.
            when (shopBarcodeScannerResultDataBundle) {
                is ShopBarcodeScannerResultDataBundle -> {
                    emitAction(
                        action = ShopBarcodeScannerViewContract.Action.NavigateBackWithResult(
                            bundle = shopBarcodeScannerResultDataBundle,
                        )
                    )
                }

                is ShopBookDetailsDataBundle -> {
                    emitAction(
                        action = ShopBarcodeScannerViewContract.Action.NavigateToShopBookDetails(
                            bundle = shopBarcodeScannerResultDataBundle,
                        )
                    )
                }

                is ShopBookSeriesDataBundle -> {
                    emitAction(
                        action = ShopBarcodeScannerViewContract.Action.NavigateToShopBookSetList(
                            bundle = shopBarcodeScannerResultDataBundle,
                        )
                    )
                }
            }
        }.onFailure { error ->
            if (error is MessageInfoException) {
                // This branch handles failures that carry a user-facing message and does not set
                // any error flag.
                handleError(
                    error = error,
                    handleErrorMessage = { messageInfo ->
                        updateState {
                            // The status is set to ERROR and then immediately replaced with NONE,
                            // leaving the scanner ready for a new scan.
                            copy(
                                scanStatus = ShopScanStatusUi.ERROR,
                                noConnectionError = false,
                                unknownError = false,
                            )
                        }

                        updateState {
                            // The scanned value moves from isbn to wrongIsbn. For example, a
                            // failed lookup of "X" leaves isbn = null and wrongIsbn = "X". A later
                            // retry then only resets the screen, while add-to-wishlist receives
                            // "X".
                            copy(
                                scanStatus = ShopScanStatusUi.NONE,
                                isbn = null,
                                wrongIsbn = isbn,
                            )
                        }

                        emitAction(
                            action = ShopBarcodeScannerViewContract.Action.ShowMessage(
                                message = messageInfo,
                            )
                        )
                    },
                )
            } else {
                // Any other failure keeps the scanner in ERROR until the user retries or leaves.
                handleError(
                    error = error,
                    onError = { isErrorRetryable ->
                        updateState {
                            // A connection error sets noConnectionError and any other error sets
                            // unknownError. The failed isbn is stored so a retry repeats this lookup.
                            copy(
                                loading = false,
                                scanStatus = ShopScanStatusUi.ERROR,
                                noConnectionError = isErrorRetryable,
                                unknownError = !isErrorRetryable,
                                isbn = isbn,
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * Emits navigation only when the data store returns the app info bundle. A failure emits
     * nothing.
     */
    private fun clickOpenAppInfo() {
        vmScope.launch {
            shopBarcodeScannerDataStore.getSystemAppInfoDataBundle().onSuccess { systemAppInfoDataBundle ->
                emitAction(
                    action = ShopBarcodeScannerViewContract.Action.NavigateToSystemAppInfo(
                        bundle = systemAppInfoDataBundle as SystemAppInfoDataBundle,
                    )
                )
            }
        }
    }

    /**
     * A retry repeats the lookup only when state.isbn is set, which happens after a success or a
     * non-message error. Otherwise, as after a message error, it resets the status to NONE and
     * clears both flags.
     */
    private fun clickRetryAgain() = vmScope.launch {
        val isbn = state.isbn
        if (isbn != null) {
            // onScanSuccess launches its own io coroutine, so this coroutine only starts the
            // lookup and does not wait for it.
            onScanSuccess(
                isbn = isbn,
            )
        } else {
            updateState {
                copy(
                    scanStatus = ShopScanStatusUi.NONE,
                    noConnectionError = false,
                    unknownError = false,
                )
            }
        }
    }
}
