/*
 * Asks the view model to check the notification status again when the lifecycle event it watches
 * is a resume.
 */
package de.obviza.ui.node.reports

import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle

import de.obviza.shared.presentation.viewmodel.reports.phase.ReportsPhasesViewContract
import de.obviza.shared.presentation.viewmodel.reports.phase.ReportsPhasesViewModel

internal suspend fun checkNotificationOnResume(
    viewModel: ReportsPhasesViewModel,
    lifecycleEvent: State<Lifecycle.Event>
) {
    // Reads the state's current value once per call, so other events such as ON_PAUSE send no
    // intent.
    if (lifecycleEvent.value == Lifecycle.Event.ON_RESUME) {
        viewModel.obtainIntent(ReportsPhasesViewContract.Intent.CheckNotificationStatus)
    }
}
