/*
 * Draws one entry of the metric options sheet, with the metric's icon tinted in the caller's
 * colour followed by its title text.
 */
package de.obviza.ui.node.achievements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import de.obviza.shared.domain.model.achievements.AchievementsUserMetricModel
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen

/** One metric option: its icon in the given colour, then its title. */
@Composable
internal fun RowScope.MetricOptionsSheetContentIcon(metric: AchievementsUserMetricModel, iconColor: Color) {
    // The row fills the width with padding6 horizontal and padding2 vertical insets. spacedBy puts
    // a padding3 gap between the icon and the title.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Dimen.padding6, vertical = Dimen.padding2),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimen.padding3),
    ) {
        // The icon is decorative, with no content description, and is drawn at the default icon
        // size.
        Icon(
            painter = imageResource(metric.icon),
            contentDescription = null,
            tint = iconColor,
            modifier = Modifier.size(Dimen.defaultIconSize),
        )
        // The title is resolved from the metric's TextRes.
        TextPrimary(res = metric.title, font = Font.Regular16)
    }
}
