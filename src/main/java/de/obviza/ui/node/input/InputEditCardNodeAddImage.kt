/*
 * Forwards each crop-image result to the edit-card view model as an AddImage intent, as an object
 * that can be passed wherever a one-argument callback is expected.
 */
package de.obviza.ui.node.input

import de.obviza.shared.domain.model.input.bundle.InputCropImageResultDataBundle
import de.obviza.shared.presentation.viewmodel.input.edit_card.InputEditCardViewContract
import de.obviza.shared.presentation.viewmodel.input.edit_card.InputEditCardViewModel

internal class InputEditCardNodeAddImage(
    private val viewModel: InputEditCardViewModel
) : (InputCropImageResultDataBundle) -> Unit {
    override fun invoke(it: InputCropImageResultDataBundle) {
        viewModel.obtainIntent(InputEditCardViewContract.Intent.AddImage(it))

    }
}
