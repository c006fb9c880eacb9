/*
 * Renders the audio options of one card part and turns delete, play and start-recording taps into
 * view model intents for CardAudioOptionsContent.
 */
package de.obviza.ui.node.input

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import de.obviza.shared.domain.model.input.InputCardAudioModel
import de.obviza.shared.domain.model.input.InputCardPartModel
import de.obviza.shared.presentation.viewmodel.input.edit_card.InputEditCardViewContract
import de.obviza.shared.presentation.viewmodel.input.edit_card.InputEditCardViewModel

@Composable
internal fun InputEditCardNodeAudioOptionsSection(cardPart: InputCardPartModel, viewModel: InputEditCardViewModel) {
    // The lambdas are remembered with the view model as key, so recomposition reuses the same
    // instances until the view model changes.
    CardAudioOptionsContent(
        cardPart.audios,
        remember(viewModel) {{ index: Int -> viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickDeleteAudioOption(index)) }},
        remember(viewModel) {{ audio: InputCardAudioModel -> viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickPlayAudioOption(audio)) }},
        remember(viewModel) {{ viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickStartRecordingOption) }},
    )
}
