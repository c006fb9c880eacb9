/*
 * Sends each reports input-control action to the navigator. The only action handled here,
 * NavigateToParentSettings, passes its bundle to parent-settings navigation.
 */
package de.obviza.ui.node.reports

import de.obviza.shared.presentation.navigation.delegate.ReportsNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.reports.input_control.ReportsInputControlViewContract

/**
 * Keeps no state; each call handles one action.
 */
internal fun handleAction(
    navigator: ReportsNavigatorDelegate,
    action: ReportsInputControlViewContract.Action,
) {
    when (action) {
        is ReportsInputControlViewContract.Action.NavigateToParentSettings -> navigator.navigateToParentSettingsFromReports(action.bundle)
    }
}
