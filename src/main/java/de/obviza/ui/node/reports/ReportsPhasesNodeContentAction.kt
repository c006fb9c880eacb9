/*
 * Turns a view-contract action into navigation. The action for the system app info screen opens
 * the notification settings reached from reports.
 */
package de.obviza.ui.node.reports

import de.obviza.shared.presentation.navigation.delegate.ReportsNavigatorDelegate
import de.obviza.shared.presentation.viewmodel.reports.phase.ReportsPhasesViewContract

internal suspend fun handleReportsPhasesAction(
    navigator: ReportsNavigatorDelegate,
    it: ReportsPhasesViewContract.Action
) {
    when (it) {
        is ReportsPhasesViewContract.Action.NavigateToSystemAppInfo -> {
            // The action's bundle goes to the navigator unchanged.
            navigator.navigateToNotificationSettingsFromReports(it.bundle)
        }
    }
}
