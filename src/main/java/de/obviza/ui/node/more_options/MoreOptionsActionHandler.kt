package de.obviza.ui.node.more_options

import de.obviza.shared.domain.manager.MessageManager
import de.obviza.shared.presentation.navigation.delegate.MoreOptionsNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.more_options.MoreOptionsViewContract.Action

/**
 * Maps each More Options action to its navigator call; ShowMessage goes to the message host.
 */
internal fun MoreOptionsNavigatorDelegate.observeActions(
    action: Action,
    message: MessageManager,
) = when (action) {
    is Action.NavigateToDevMenu -> navigateToDevSettingsFromMoreOptions(action.bundle)
    is Action.NavigateToAppSettings -> navigateToAppSettingsFromMoreOptions(action.bundle)
    is Action.NavigateToGrammarTutor -> navigateToGrammarTutorFromMoreOptions(action.bundle)
    is Action.NavigateToHelp -> navigateToHelpSettingsFromMoreOptions(action.bundle)
    is Action.NavigateToFamilySettings -> navigateToFamilyMemberListFromMoreOptions(action.bundle)
    is Action.NavigateToShopBooksSearch -> navigateToShopBooksSearchFromMoreOptions(action.bundle)
    is Action.NavigateToOldApp -> navigateToOldAppFromMoreOptions(action.bundle)
    is Action.NavigateToGames -> navigateToGamesFromMoreOptions(action.bundle)
    is Action.NavigateToExternalWebBrowser -> navigateToWebBrowserFromMoreOptions(action.bundle)
    is Action.NavigateToPackagesAndPrices -> navigateToPackagesAndPricesFromMoreOptions(action.bundle)
    is Action.NavigateToMyAccountSettings -> navigateToMyAccountFromMoreOptions(action.bundle)
    is Action.NavigateToShareApp -> navigateToShareAppFromMoreOptions(action.bundle)
    is Action.NavigateToClientSurvey -> navigateToWebContentFromMoreOptions(action.bundle)
    is Action.ShowMessage -> message.send(action.message)
}
