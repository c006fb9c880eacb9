/*
 * Produces the row content for one selectable user metric: an icon, a title that takes the spare
 * width, and the metric value at the end. All three share one tint from a State, and the model's
 * selection flag switches both texts between semibold and regular 16.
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
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import de.obviza.shared.domain.model.achievements.AchievementsUserMetricModel
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen

/**
 * selectedTint stays a State rather than a Color, so its value is read only inside the returned
 * lambda and a tint change recomposes just this content.
 */
@Composable
internal fun MetricOptionRowContent(
    model: AchievementsUserMetricModel,
    selectedTint: State<Color>,
): @Composable() (RowScope.() -> Unit) =
    {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = Dimen.padding6,
                    vertical = Dimen.padding2,
                ),
            horizontalArrangement = Arrangement.spacedBy(Dimen.padding2),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is not hidden from accessibility reasons here; it simply has no
            // description, so only the texts describe the row.
            Icon(
                painter = imageResource(model.icon),
                contentDescription = null,
                modifier = Modifier.size(Dimen.defaultIconSize),
                tint = selectedTint.value,
            )
            // weight(1F) gives the title all width left after the icon and value, which pushes the
            // value to the row's end.
            TextPrimary(
                modifier = Modifier.weight(1F),
                text = model.title,
                font = if (model.isSelected) Font.Semi16 else Font.Regular16,
                color = selectedTint.value,
            )
            // The value uses no weight and is measured at its natural width. For example, a
            // selected row shows both title and value in Semi16.
            TextPrimary(
                text = model.value,
                font = if (model.isSelected) Font.Semi16 else Font.Regular16,
                color = selectedTint.value,
            )
        }
    }
