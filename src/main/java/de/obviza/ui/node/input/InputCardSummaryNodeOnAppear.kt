/*
 * Suspend block that, when run, asks the view model to load the card summary. It sends one
 * LoadAllData intent built from the node's mode, identifiers, question and answer texts, notes,
 * language codes and modified flag.
 */
package de.obviza.ui.node.input

import de.obviza.shared.presentation.viewmodel.input.card_summary.InputCardSummaryViewContract
import de.obviza.shared.presentation.viewmodel.input.card_summary.InputCardSummaryViewModel
import kotlinx.coroutines.CoroutineScope

class InputCardSummaryNodeOnAppear(
    private val viewModel: InputCardSummaryViewModel,
    private val node: InputCardSummaryNode
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // LoadAllData takes its arguments by position, so this order of node fields must match the
        // intent's parameter order. Swapping two fields of the same type would still compile but
        // would load the wrong values.
        viewModel.obtainIntent(
            InputCardSummaryViewContract.Intent.LoadAllData(
                node.cardInputTypeMode,
                node.subjectId,
                node.unitId,
                node.cardId,
                node.question,
                node.questionNote,
                node.answer,
                node.answerNote,
                node.questionLanguageIso,
                node.answerLanguageIso,
                node.isModified
            )
        )
    }
}
