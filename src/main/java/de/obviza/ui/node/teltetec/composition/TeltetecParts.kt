/*
 * Draws parts of the pen connection and training flow: a selectable writing hand tile, the row of
 * spelling examples marked right or wrong, and the training adaptation view. Each part only reads
 * its model, since selection, correctness, progress and the percentage text all come in from
 * outside. The only action is the finish callback of the training view, and its button is enabled
 * only once progress reaches full.
 */
package de.obviza.ui.node.teltetec.composition

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.obviza.shared.domain.model.teltetec.connection.PenConnectionStateModel.NoteSpellingStateModel
import de.obviza.shared.domain.model.teltetec.connection.TeltetecWritingHandModel
import de.obviza.shared.domain.model.teltetec.training.TeltetecPenTrainingMetadata
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.theme.ColorPalette
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/** One writing hand to pick: its icon over its name. */
@Composable
internal fun HandItemContent(item: TeltetecWritingHandModel) {
    // A full-width column that centers the icon and the title, with padding2 between them.
    Column(
        modifier = Modifier.fillMaxWidth().padding(Dimen.padding4),
        verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Only the tint shows the selection: accent when selected, primary otherwise. The icon
        // stays at a fixed 64 dp.
        Icon(
            painter = imageResource(item.icon),
            contentDescription = null,
            modifier = Modifier.size(64.dp),
            tint = if (item.isSelected) Phase6Theme.colors.accent else Phase6Theme.colors.primary,
        )
        // TextAlign.Center keeps a wrapped title centered under the icon.
        TextPrimary(res = item.title, font = Font.Semi16, textAlign = TextAlign.Center)
    }
}

/** The spelling examples of the last connection step, each marked right or wrong. */
@Composable
internal fun NoteSpellingContent(state: NoteSpellingStateModel) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(Dimen.padding4),
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
    ) {
        // Each example gets weight(1f), so all columns share the width equally. With three
        // examples, each takes a third of what is left after the two gaps. An empty list leaves
        // the row empty.
        state.spellingExamples.forEach { example ->
            Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                // The image fills the width of its column.
                Image(painter = imageResource(example.image), contentDescription = null, modifier = Modifier.fillMaxWidth())
                // The mark under the image is tinted success when the example is correct and
                // danger when it is not.
                Icon(
                    painter = imageResource(example.icon),
                    contentDescription = null,
                    modifier = Modifier.size(Dimen.defaultIconSize),
                    tint = if (example.isCorrect) ColorPalette.success() else ColorPalette.danger(),
                )
            }
        }
    }
}

/** The pen adapts to the writer: its progress, and the button that ends the training once done. */
@Composable
internal fun TrainingAdaptationView(metadata: TeltetecPenTrainingMetadata, onFinishTrainingClick: () -> Unit) {
    // There is no top padding, so the view starts right under whatever is above it.
    Column(
        modifier = Modifier.fillMaxSize().padding(start = Dimen.padding4, end = Dimen.padding4, bottom = Dimen.padding4),
        verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
    ) {
        // weight(1f) lets the progress card take all the height the button leaves.
        ForegroundContainer(modifier = Modifier.weight(1f)) {
            Box(modifier = Modifier.fillMaxSize().padding(Dimen.padding6), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(Dimen.padding4)) {
                    // The percentage text comes ready from the metadata; it is not computed from
                    // adaptationProgress here.
                    TextPrimary(res = metadata.adaptationPercentageText, font = Font.Semi24, color = Phase6Theme.colors.accent)
                    // adaptationProgress is read as a fraction, where 1 means fully adapted.
                    LinearProgressIndicator(
                        progress = metadata.adaptationProgress,
                        modifier = Modifier.fillMaxWidth(),
                        color = Phase6Theme.colors.accent,
                    )
                }
            }
        }
        // The button unlocks only at full progress. A value of 0.99 keeps it disabled, while 1.0
        // enables it, and a tap then calls onFinishTrainingClick.
        ButtonPrimary(
            modifier = Modifier.fillMaxWidth(),
            text = TextRes.TeltetecPenTrainingButtonNext,
            enabled = metadata.adaptationProgress >= 1f,
            onClick = onFinishTrainingClick,
        )
    }
}
