/*
 * Routes each action from the library home view contract to one side effect. The four navigation
 * cases forward the action's bundle to the matching navigator method, and ShowMessage hands its
 * message to the message manager.
 */
package de.obviza.ui.node.library

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.LibraryNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.library.home.LibraryHomeViewContract

/**
 * Top-level action handler for [LibraryHomeNode]
 */
internal fun handleLibraryHomeAction(
    action: LibraryHomeViewContract.Action,
    navigator: LibraryNavigatorDelegate,
    message: MessageManager
) {
    when (action) {
        is LibraryHomeViewContract.Action.NavigateToInputSearchWord -> {
            navigator.navigateToInputSearchWordFromLibraryHome(bundle = action.bundle)
        }

        is LibraryHomeViewContract.Action.NavigateToBasketSummary -> {
            navigator.navigateToBasketSummaryFromLibraryHome(bundle = action.bundle)
        }

        is LibraryHomeViewContract.Action.ShowMessage -> {
            // This is the one branch that goes to MessageManager instead of the navigator, so it
            // does not change the screen.
            message.send(message = action.message)
        }

        is LibraryHomeViewContract.Action.NavigateToShopBooksSearch -> {
            navigator.navigateToShopBooksSearchFromLibraryHome(bundle = action.bundle)
        }

        is LibraryHomeViewContract.Action.NavigateToLibrary -> {
            navigator.navigateToLibraryFromLibraryHome(action.bundle)
        }
    }
}
