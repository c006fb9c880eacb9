/*
 * Draws a fixed-height top bar row with a progress bar, two text pieces in accent and primary
 * colours, and a close icon that calls onClose. Each new progress value is animated, so the bar
 * slides toward it instead of jumping.
 */
package de.obviza.ui.node.teltetec.composition

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import de.obviza.shared.domain.res.ImageRes
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.LinearProgressIndicator
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

@Composable
fun TrainingProgressWidget(
    modifier: Modifier = Modifier,
    progress: Float,
    accentText: TextRes,
    primaryText: TextRes,
    onClose: () -> Unit
) {
    // systemBarsPadding comes before height and background, so the system-bar inset is added
    // outside the fixed bar height and is not filled with the background colour.
    Row(
        modifier = modifier
            .systemBarsPadding()
            .height(height = Dimen.topNavigationBarHeight)
            .fillMaxWidth()
            .background(Phase6Theme.colors.background),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(space = Dimen.padding2)
    ) {
        // When the caller changes progress, the animation starts from the value currently shown
        // and moves toward the new target.
        val animatedProgress by animateFloatAsState(targetValue = progress)
        // weight(1f) makes the bar fill whatever width the texts and close icon leave free, so its
        // length depends on how long the texts are.
        LinearProgressIndicator(
            progress = animatedProgress,
            modifier = Modifier
                .padding(end = Dimen.padding1)
                .height(height = 12.dp)
                .fillMaxWidth()
                .weight(weight = 1f),
            cornerSize = CornerSize(size = Dimen.padding2),
        )
        // Zero spacing joins the accent and primary texts so they read as one phrase.
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(space = Dimen.zero)
        ) {
            TextPrimary(
                text = accentText,
                font = Font.Semi14,
                color = Phase6Theme.colors.accent
            )
            TextPrimary(
                text = primaryText,
                font = Font.Regular14,
                color = Phase6Theme.colors.primary
            )
        }
        // The close icon only forwards the tap to onClose and keeps no state of its own here.
        NavigationBarIcon(
            imageRes = ImageRes.IcoClose,
            onClick = onClose,
        )
    }
}
