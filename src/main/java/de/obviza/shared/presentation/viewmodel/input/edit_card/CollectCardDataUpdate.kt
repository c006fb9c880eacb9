/*
 * A state reducer that copies the loaded card's question, answer, modified flag and dictionary
 * support into state, and clears the loading flag.
 */
package de.obviza.shared.presentation.viewmodel.input.edit_card

import de.obviza.shared.domain.model.input.InputCardModel

internal class CollectCardDataUpdate(
    private val data: InputCardModel
) : (InputEditCardViewContract.State) -> InputEditCardViewContract.State {

    override fun invoke(state: InputEditCardViewContract.State): InputEditCardViewContract.State {
        // Fields not listed here, such as suggestions or the input mode, keep their current
        // values.
        return state.copy(
            loading = false,
            isDictionaryAvailable = data.supportsDictionary,
            isModified = data.isModified,
            question = data.question,
            answer = data.answer,
        )
    }
}
