/*
 * Joins the root-navigation delegate contract and ExternalCoordinatorWrapper into one interface,
 * with no members of its own.
 */
package de.obviza.ui.navigation

import de.obviza.shared.presentation.navigation.delegate.RootNavigatorDelegate

interface RootNodeNavigator :
    RootNavigatorDelegate,
    ExternalCoordinatorWrapper {
}
