/*
 * Sends the LoadAllData intent to the reports view model, and leaves all fetching and state
 * updates to the model.
 */
package de.obviza.ui.node.reports

import de.obviza.shared.presentation.viewmodel.reports.main.ReportsMainViewContract
import de.obviza.shared.presentation.viewmodel.reports.main.ReportsMainViewModel

internal suspend fun loadAllDataOnAppear(viewModel: ReportsMainViewModel) {
    viewModel.obtainIntent(ReportsMainViewContract.Intent.LoadAllData)
}
