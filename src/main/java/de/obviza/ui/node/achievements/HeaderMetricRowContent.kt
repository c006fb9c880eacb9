/*
 * Wraps the header metric in a circular background and cross-fades between metrics whenever the
 * passed model changes. HeaderMetricIconContent draws each state.
 */
package de.obviza.ui.node.achievements

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import de.obviza.shared.domain.model.achievements.AchievementsImportantMetricModel

/**
 * Returns a RowScope lambda for a caller's row slot. The receiver is not used, and the Crossfade
 * fills the circle.
 */
@Composable
internal fun HeaderMetricRowContent(
    background: Color,
    headerMetric: AchievementsImportantMetricModel,
    foreground: Color,
): @Composable() (RowScope.() -> Unit) =
    {
        Crossfade(
            targetState = headerMetric,
            modifier = Modifier.background(background, CircleShape),
            label = "Important User Metric",
            content = HeaderMetricIconContent(foreground = foreground),
        )
    }
