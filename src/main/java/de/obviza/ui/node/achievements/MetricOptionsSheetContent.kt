/*
 * Shows a centred title and then one button per metric, in list order. Each button's icon colour
 * animates between the accent and primary theme colours depending on whether the metric is
 * selected. Locked metrics are drawn at 30% opacity. A click reports the metric together with the
 * fixed order value given to the class.
 */
package de.obviza.ui.node.achievements

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextAlign

import de.obviza.shared.domain.model.achievements.AchievementsUserMetricModel
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.TransparentButton
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.Phase6Theme

/**
 * The class keeps no state of its own, and order plays no part in the layout: it is only passed
 * back unchanged with every click.
 */
private class MetricOptionsSheetContent(
    private val metrics: List<AchievementsUserMetricModel>,
    private val onMetricClick: (AchievementsUserMetricModel, Int) -> Unit,
    private val order: Int
) {

    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(vertical = Dimen.padding6),
            verticalArrangement = Arrangement.spacedBy(Dimen.padding2),
            horizontalAlignment = Alignment.Start
        ) {
            TextPrimary(
                modifier = Modifier.fillMaxWidth(),
                textRes = TextRes.AchievementsMetricOptionsTitle,
                font = Font.Semi18,
                textAlign = TextAlign.Center
            )
            // Each metric gets its own animated colour state, held by its position in the loop. A
            // change of isSelected therefore fades the icon's colour rather than switching it at
            // once.
            metrics.forEach { metric ->
                val iconColor by animateColorAsState(
                    if (metric.isSelected) {
                        Phase6Theme.colors.accent
                    } else {
                        Phase6Theme.colors.primary
                    }
                )

                // Locked metrics are only dimmed, and their click still reaches onMetricClick, so
                // any blocking of a locked choice has to happen in the callback.
                TransparentButton(
                    modifier = Modifier.alpha(
                        if (metric.isLocked) 0.3f else 1f
                    ),
                    onClick = {
                        onMetricClick.invoke(metric, order)
                    }
                ) {
                    MetricOptionsSheetContentIcon(metric, iconColor)
                }
            }
        }
    }
}
