/*
 * Collects a title, ISBN and email for a wishlist request and sends them through the data store.
 * Intents come in through obtainIntent and either change a field in state or emit a one-shot
 * action such as navigation or a message. Init goes through LoadAllData, which, inside initialize
 * with state.loading, starts two internal intents: one fills the ISBN or title from the search
 * query, the other fills the email. ClickSend submits whatever the three fields hold at that
 * moment.
 */
package de.obviza.shared.presentation.viewmodel.shop.addtowishlist

import de.obviza.shared.core.domain.utl.DispatcherProvider
import de.obviza.shared.domain.data_store.shop.ShopAddToWishlistDataStore
import de.obviza.shared.domain.extension.emptyString
import de.obviza.shared.core.presentation.common.BaseViewModel
import de.obviza.shared.presentation.extension.handleError
import kotlinx.coroutines.launch

class ShopAddToWishlistViewModel(
    private val shopAddToWishlistDataStore: ShopAddToWishlistDataStore,
    dispatcherProvider: DispatcherProvider
) : BaseViewModel<ShopAddToWishlistViewContract.State, ShopAddToWishlistViewContract.Intent, ShopAddToWishlistViewContract.Action>(
    ShopAddToWishlistViewContract.State(),
    dispatcherProvider
) {

    override fun obtainIntent(intent: ShopAddToWishlistViewContract.Intent) {
        super.obtainIntent(intent)
        when (intent) {
            is ShopAddToWishlistViewContract.Intent.ClickBack -> clickBack()
            is ShopAddToWishlistViewContract.Intent.ClickSend -> clickSend()
            is ShopAddToWishlistViewContract.Intent.EmailUpdate -> updateEmail(intent.email)
            is ShopAddToWishlistViewContract.Intent.IsbnUpdate -> updateISBN(intent.isbn)
            is ShopAddToWishlistViewContract.Intent.TitleUpdate -> updateTitle(intent.title)
            is ShopAddToWishlistViewContract.Intent.InternalRetrieveIsbnFromQuery ->
                retrieveIsbnFromQuery(intent.searchQuery)
            is ShopAddToWishlistViewContract.Intent.ClickScan -> clickScanButton()
            is ShopAddToWishlistViewContract.Intent.Init ->
                obtainIntent(ShopAddToWishlistViewContract.Intent.LoadAllData(intent.searchQuery))
            is ShopAddToWishlistViewContract.Intent.BarcodeRecognized -> updateISBN(intent.result.isbn)
            is ShopAddToWishlistViewContract.Intent.LoadAllData -> {
                // Both internal intents go back through obtainIntent, and each launches its own
                // coroutine, so they may finish in either order; they write different fields, and
                // only the query lookup clears loading.
                initialize(state.loading) {
                    obtainIntent(ShopAddToWishlistViewContract.Intent.InternalRetrieveIsbnFromQuery(intent.searchQuery))
                    obtainIntent(ShopAddToWishlistViewContract.Intent.InternalRetrieveUserEmail)
                }
            }
            is ShopAddToWishlistViewContract.Intent.InternalRetrieveUserEmail -> retrieveUserEmail()
        }
    }

    // ACTIONS
    private fun clickBack() = vmScope.launch {
        emitAction(ShopAddToWishlistViewContract.Action.NavigateBack)
    }

    /**
     * The fields are read from state when the coroutine runs, so edits made before that point are
     * included in the request.
     */
    private fun clickSend() = vmScope.launch(dispatcherProvider.default) {
        shopAddToWishlistDataStore.sendData(
            title = state.title,
            isbn = state.isbn,
            email = state.email
        ).onSuccess { result ->
            emitAction(ShopAddToWishlistViewContract.Action.ShowMessage(result.message))
            // NavigateBack follows the message only on success; on failure the user stays on the
            // form with their input kept.
            emitAction(ShopAddToWishlistViewContract.Action.NavigateBack)
        }.onFailure { exception ->
            handleError(exception, { messageInfo ->
                emitAction(ShopAddToWishlistViewContract.Action.ShowMessage(messageInfo))
            })
        }
    }

    private fun updateTitle(title: String) = vmScope.launch {
        updateState { copy(title = title) }
    }

    /**
     * Typing and BarcodeRecognized both land here, so a scanned result replaces any ISBN typed
     * earlier.
     */
    private fun updateISBN(isbn: String) = vmScope.launch {
        updateState { copy(isbn = isbn ) }
    }

    private fun updateEmail(email: String) = vmScope.launch {
        updateState { copy(email = email) }
    }

    private fun retrieveIsbnFromQuery(searchQuery: String?) = vmScope.launch {
        // A successful lookup that yields null is stored as an empty string, and the title is left
        // unchanged.
        shopAddToWishlistDataStore.retrieveIsbn(searchQuery).onSuccess { isbn ->
            updateState { copy(loading = false, isbn = isbn.orEmpty()) }
        }.onFailure {
            // No ISBN in the query: treat the query as the title instead
            updateState {
                copy(loading = false, title = searchQuery ?: emptyString())
            }
        }
    }

    /**
     * On failure no action is emitted, so the scanner simply does not open.
     */
    private fun clickScanButton() = vmScope.launch(dispatcherProvider.default) {
        shopAddToWishlistDataStore.getShopBarcodeScannerDataBundle().onSuccess { shopBarcodeScannerDataBundle ->
            emitAction(ShopAddToWishlistViewContract.Action.NavigateToBarcodeScanner(shopBarcodeScannerDataBundle))
        }
    }

    /**
     * A successful lookup replaces the email field, including anything typed before it completes.
     * A failed lookup leaves the field unchanged.
     */
    private fun retrieveUserEmail() = vmScope.launch(dispatcherProvider.default) {
        shopAddToWishlistDataStore.retrieveUserEmail().onSuccess { userEmail ->
            updateState { copy(email = userEmail.orEmpty()) }
        }
    }

}
