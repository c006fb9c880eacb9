/*
 * Sends one LoadAllData intent to the view model, built from the node's subject id, subject owner
 * id and user id, from a suspending function.
 */
package de.obviza.ui.node.reports

import de.obviza.shared.presentation.viewmodel.reports.difficult_cards.ReportsDifficultCardsViewContract
import de.obviza.shared.presentation.viewmodel.reports.difficult_cards.ReportsDifficultCardsViewModel

suspend fun loadAllDataOnAppear(
    viewModel: ReportsDifficultCardsViewModel,
    node: ReportsDifficultCardsNode,
) {
    viewModel.obtainIntent(
        ReportsDifficultCardsViewContract.Intent.LoadAllData(
            subjectId = node.subjectId,
            subjectOwnerId = node.subjectOwnerId,
            userId = node.userId
        )
    )
}
