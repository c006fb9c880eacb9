/*
 * Shows a full-screen column with an empty, stretching container above a full-width button that
 * carries the repeat-training text, and passes each button press to the caller's onClick.
 */
package de.obviza.ui.node.teltetec.composition

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.ButtonPrimary
import de.obviza.ui.composable.ForegroundContainer
import de.obviza.ui.theme.Dimen

@Composable
fun TrainingFailedView(onClick: () -> Unit) {
    // Padding is set only at the start, end and bottom, so the content begins right at the top
    // edge.
    Column(
        modifier = Modifier
            .padding(
                start = Dimen.padding4,
                end = Dimen.padding4,
                bottom = Dimen.padding4,
            )
            .fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(Dimen.padding4),
        horizontalAlignment = Alignment.Start,
    ) {
        // This container has no content; weight(1f) gives it all the height left after the button
        // and spacing, which keeps the button at the bottom.
        ForegroundContainer(
            modifier = Modifier
                .weight(1f),
        ) {
        }
        ButtonPrimary(
            modifier = Modifier
                .fillMaxWidth(),
            textRes = TextRes.TeltetecPenTrainingButtonRepeatTraining,
            onClick = onClick,
        )
    }
}
