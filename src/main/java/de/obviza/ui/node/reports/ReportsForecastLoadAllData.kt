/*
 * Asks the view model to load all forecast data for this node's subject, subject owner and user,
 * by sending one LoadAllData intent.
 */
package de.obviza.ui.node.reports

import de.obviza.shared.presentation.viewmodel.reports.forecast.ReportsForecastViewContract
import de.obviza.shared.presentation.viewmodel.reports.forecast.ReportsForecastViewModel

internal fun ReportsForecastNode.loadAllData(viewModel: ReportsForecastViewModel) {
    viewModel.obtainIntent(
        ReportsForecastViewContract.Intent.LoadAllData(
            subjectId = subjectId,
            subjectOwnerId = subjectOwnerId,
            userId = userId
        )
    )
}
