/*
 * Sends a LoadAllData intent built from the node's card fields, so the view model can load the
 * editing state.
 */
package de.obviza.ui.node.input

import de.obviza.shared.presentation.viewmodel.input.edit_card.InputEditCardViewContract
import de.obviza.shared.presentation.viewmodel.input.edit_card.InputEditCardViewModel

class InputEditCardNodeOnAppear(
    private val viewModel: InputEditCardViewModel,
    private val node: InputEditCardNode
) {
    suspend fun run() {
            // The node fields are read when run is called, so later changes to the node reach the
            // view model only if run is called again.
            viewModel.obtainIntent(InputEditCardViewContract.Intent.LoadAllData(
                node.subjectId,
                node.unitId,
                node.cardId,
                node.question,
                node.answer,
                node.questionLanguageIso,
                node.answerLanguageIso,
                node.cardEditInputMode,
                node.cardInputTypeMode,
                node.questionNote,
                node.answerNote,
                node.isModified,
            ))
    }
}
