/*
 * Shows recording controls from a recording bundle and maps cancel, save, pause and resume taps to
 * view model intents.
 */
package de.obviza.ui.node.input

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import de.obviza.shared.domain.model.input.bundle.RecordAudioComponentDataBundle
import de.obviza.shared.presentation.viewmodel.input.edit_card.InputEditCardViewContract
import de.obviza.shared.presentation.viewmodel.input.edit_card.InputEditCardViewModel

@Composable
internal fun InputEditCardNodeAudioRecordingSection(bundle: RecordAudioComponentDataBundle, viewModel: InputEditCardViewModel) {
    // The amplitude goes through toInt before it is passed on; the four callbacks are remembered
    // per view model, so their identity stays stable while the bundle changes across
    // recompositions.
    AudioRecordingOptionsContent(
        bundle.amplitude.toInt(),
        bundle.isPaused,
        remember(viewModel) {{ viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickCancelAudioRecordingDialog) }},
        remember(viewModel) {{ viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickSaveAudioRecordOption) }},
        remember(viewModel) {{ viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickPauseRecordingOption) }},
        remember(viewModel) {{ viewModel.obtainIntent(InputEditCardViewContract.Intent.ClickResumeRecordingOption) }},
    )
}
