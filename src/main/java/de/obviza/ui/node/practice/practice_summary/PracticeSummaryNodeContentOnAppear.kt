package de.obviza.ui.node.practice.practice_summary

import de.obviza.shared.presentation.viewmodel.practice.pratice_summary.PracticeSummaryViewContract
import de.obviza.shared.presentation.viewmodel.practice.pratice_summary.PracticeSummaryViewModel
import kotlinx.coroutines.CoroutineScope

// Requests all summary data once the content appears.
fun contentOnAppear(
    viewModel: PracticeSummaryViewModel,
    node: PracticeSummaryNode,
    accentColor: Int,
): suspend CoroutineScope.() -> Unit = {
    viewModel.obtainIntent(
        PracticeSummaryViewContract.Intent.LoadAllData(
            node.subjectId,
            node.cardsCount,
            node.wrongCardsCount,
            node.selectedCardsForPractice,
            node.learningDirection,
            node.practiceType,
            accentColor,
            node.isFirstPractice
        )
    )
}
