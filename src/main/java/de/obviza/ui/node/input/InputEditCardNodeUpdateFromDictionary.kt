/*
 * Wraps each dictionary result in an UpdateFromDictionary intent and hands it to the edit-card
 * view model, as an object that can be passed where a callback is expected.
 */
package de.obviza.ui.node.input

import de.obviza.shared.domain.model.input.bundle.DictionaryResultDataBundle
import de.obviza.shared.presentation.viewmodel.input.edit_card.InputEditCardViewContract
import de.obviza.shared.presentation.viewmodel.input.edit_card.InputEditCardViewModel

internal class InputEditCardNodeUpdateFromDictionary(
    private val viewModel: InputEditCardViewModel
) : (DictionaryResultDataBundle) -> Unit {
    override fun invoke(it: DictionaryResultDataBundle) {
        viewModel.obtainIntent(InputEditCardViewContract.Intent.UpdateFromDictionary(it))
    }
}
