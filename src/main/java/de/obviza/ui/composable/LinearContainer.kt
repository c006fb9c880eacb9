/*
 * Lays out content in a Row on landscape screens and in a Column otherwise, with equal gaps
 * between children.
 */
package de.obviza.ui.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import de.obviza.shared.domain.model.common.ScreenInfo
import de.obviza.ui.theme.Dimen
import de.obviza.ui.theme.LocalScreenInfo

@Composable
fun LinearContainer(
    modifier: Modifier = Modifier,
    spacing: Dp? = null,
    // Other names callers give the parameters.
    padding: Dp? = null,
    elevation: Dp? = null,
    heightFactor: Dp? = null,
    content: @Composable () -> Unit
) {
    // The first non-null of the four parameters wins in this order, so padding = 8.dp with
    // elevation = 4.dp gives 8.dp gaps, and all null gives Dimen.zero.
    val spacing = spacing ?: padding ?: elevation ?: heightFactor ?: Dimen.zero
    // Orientation comes from a composition local, so a change recomposes and switches between the
    // two layouts.
    if (LocalScreenInfo.current.orientation == ScreenInfo.Orientation.Landscape) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = Alignment.Top,
        ) {
            content()
        }
    } else {
        // Column children align at the start edge, just as Row children align at the top.
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(spacing),
            horizontalAlignment = Alignment.Start
        ) {
            content()
        }
    }
}
