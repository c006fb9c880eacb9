/*
 * Runs when the select-unit screen appears and sends the view model one LoadAllData intent built
 * from the node's arguments.
 */
package de.obviza.ui.node.input

import de.obviza.shared.presentation.viewmodel.input.select_unit.InputSelectUnitViewContract
import de.obviza.shared.presentation.viewmodel.input.select_unit.InputSelectUnitViewModel

fun inputSelectUnitNodeContentOnAppear(
    viewModel: InputSelectUnitViewModel,
    node: InputSelectUnitNode
) {
    // Each intent field is read from the node as is, with no defaults or checks here. Every call
    // sends a new intent, so a second appearance asks for the load again.
    viewModel.obtainIntent(
        InputSelectUnitViewContract.Intent.LoadAllData(
            subjectId = node.subjectId,
            questionLanguageIso = node.questionLanguageIso,
            answerLanguageIso = node.answerLanguageIso,
            selectWithResult = node.selectWithResult,
            isFromSelectSubject = node.isFromSelectSubject,
            question = node.question,
            answer = node.answer
        )
    )
}
