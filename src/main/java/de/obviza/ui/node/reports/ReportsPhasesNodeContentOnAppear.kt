/*
 * Starts the screen's data load by sending one LoadAllData intent, built from the node's subject,
 * subject owner and user identifiers.
 */
package de.obviza.ui.node.reports

import de.obviza.shared.presentation.viewmodel.reports.phase.ReportsPhasesViewContract
import de.obviza.shared.presentation.viewmodel.reports.phase.ReportsPhasesViewModel

internal suspend fun loadAllData(
    viewModel: ReportsPhasesViewModel,
    node: ReportsPhasesNode
) {
    viewModel.obtainIntent(
        ReportsPhasesViewContract.Intent.LoadAllData(
            node.subjectId,
            node.subjectOwnerId,
            node.userId
        )
    )
}
