/*
 * Shows the image options for one card part and converts each click into an intent for the
 * edit-card view model, which decides what happens next.
 */
package de.obviza.ui.node.input

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.model.input.InputCardPartModel
import de.obviza.shared.presentation.viewmodel.input.edit_card.InputEditCardViewContract.Intent
import de.obviza.shared.presentation.viewmodel.input.edit_card.InputEditCardViewModel

@Composable
internal fun InputEditCardImageOptions(
    cardPart: InputCardPartModel,
    viewModel: InputEditCardViewModel,
) {
    // Deletion passes the clicked image's index through unchanged, so it refers to a position in
    // cardPart.images.
    CardImageOptionsContent(
        images = cardPart.images,
        onDeleteImageClick = { index ->
            viewModel.obtainIntent(Intent.ClickDeleteImageOption(index))
        },
        onSelectImageOptionClick = {
            viewModel.obtainIntent(Intent.ClickSelectImageOption)
        },
        onTakePictureOptionClick = {
            viewModel.obtainIntent(Intent.ClickTakePictureOption)
        },
    )
}
