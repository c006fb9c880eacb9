/*
 * Sends one LoadAllData intent to the view model each time it is invoked, built from the node's
 * question, answer, their language ISO codes and its select-with-result flag.
 */
package de.obviza.ui.node.input

import de.obviza.shared.presentation.viewmodel.input.select_subject.InputSelectSubjectViewContract
import de.obviza.shared.presentation.viewmodel.input.select_subject.InputSelectSubjectViewModel

import kotlinx.coroutines.CoroutineScope

// Loads all data for the screen once it appears.
class InputSelectSubjectNodeContentOnAppear(
    private val viewModel: InputSelectSubjectViewModel,
    private val node: InputSelectSubjectNode,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The intent's arguments are positional, so their order must match the LoadAllData
        // constructor.
        viewModel.obtainIntent(
            InputSelectSubjectViewContract.Intent.LoadAllData(
                node.question,
                node.answer,
                node.questionLanguageIso,
                node.answerLanguageIso,
                node.selectWithResult
            )
        )
    }
}
