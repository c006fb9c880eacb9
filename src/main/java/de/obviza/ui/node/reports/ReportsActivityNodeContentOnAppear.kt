package de.obviza.ui.node.reports

import de.obviza.shared.presentation.viewmodel.reports.activity.ReportsActivityViewContract
import de.obviza.shared.presentation.viewmodel.reports.activity.ReportsActivityViewModel

/**
 * Each call sends one LoadAllData intent, with the ids read from the node at that moment.
 */
fun ReportsActivityNode.loadAllDataOnAppear(viewModel: ReportsActivityViewModel) {
    viewModel.obtainIntent(
        ReportsActivityViewContract.Intent.LoadAllData(
            subjectId = subjectId,
            ownerId = subjectOwnerId,
            userId = userId,
        )
    )
}
