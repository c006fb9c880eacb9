/*
 * Asks the view model to load all report data by sending one LoadAllData intent built from the
 * node's subjectId, subjectOwnerId and userId.
 */
package de.obviza.ui.node.reports

import de.obviza.shared.presentation.viewmodel.reports.activity.ReportsActivityViewContract
import de.obviza.shared.presentation.viewmodel.reports.activity.ReportsActivityViewModel

internal fun ReportsActivityNode.loadAllDataOnAppear(viewModel: ReportsActivityViewModel) {
    viewModel.obtainIntent(
        ReportsActivityViewContract.Intent.LoadAllData(
            subjectId = subjectId,
            subjectOwnerId = subjectOwnerId,
            userId = userId,
        )
    )
}
