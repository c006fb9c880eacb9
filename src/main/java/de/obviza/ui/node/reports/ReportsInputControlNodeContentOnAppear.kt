/*
 * Starts the screen's data load by sending one LoadAllData intent built from the node's subject,
 * subject owner and user IDs.
 */
package de.obviza.ui.node.reports

import de.obviza.shared.presentation.viewmodel.reports.input_control.ReportsInputControlViewContract
import de.obviza.shared.presentation.viewmodel.reports.input_control.ReportsInputControlViewModel

fun ReportsInputControlNode.loadAllData(viewModel: ReportsInputControlViewModel) {
    viewModel.obtainIntent(ReportsInputControlViewContract.Intent.LoadAllData(subjectId, subjectOwnerId, userId))
}
