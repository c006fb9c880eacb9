/*
 * Passes the given message info to the view by emitting a ShowMessage action.
 */
package de.obviza.shared.presentation.viewmodel.shop.bookssearch

import de.obviza.shared.domain.model.message.MessageInfo

private suspend fun ShopBooksSearchViewModel.showWishlistMessage(info: MessageInfo) {
    emitAction(ShopBooksSearchViewContract.Action.ShowMessage(info))
}
