/*
 * Builds the content lambda that draws one header metric as a 90 dp centred column, with its icon
 * above its title and both tinted with the given foreground colour. HeaderMetricRowContent passes
 * this lambda as Crossfade content, so it is invoked with whichever metric state is being shown or
 * faded out.
 */
package de.obviza.ui.node.achievements

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import de.obviza.shared.domain.model.achievements.AchievementsImportantMetricModel
import de.obviza.ui.composable.Font
import de.obviza.ui.composable.TextPrimary
import de.obviza.ui.composable.imageResource
import de.obviza.ui.theme.Dimen

/**
 * Captures foreground once and returns a lambda, so every metric drawn through it shares that
 * tint.
 */
@Composable
internal fun HeaderMetricIconContent(foreground: Color): @Composable (AchievementsImportantMetricModel) -> Unit {

    return { headerMetric ->
        Column(
            modifier = Modifier.size(90.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A favourite metric gets Dimen.bigIconSize and any other gets a fixed 48 dp. The
            // downward padding0_5 offset shifts only the drawn icon, not the layout.
            Icon(
                painter = imageResource(headerMetric.icon),
                contentDescription = null,
                modifier = Modifier
                    .size(if (headerMetric.isFavorite) Dimen.bigIconSize else 48.dp)
                    .offset(y = Dimen.padding0_5),
                tint = foreground,
            )
            // autoSize lets a long title shrink to fit the 90 dp column rather than overflow.
            TextPrimary(
                text = headerMetric.title,
                modifier = Modifier.padding(bottom = Dimen.padding0_5),
                font = Font.Semi14,
                color = foreground,
                textAlign = TextAlign.Center,
                autoSize = true,
            )
        }
    }
}
