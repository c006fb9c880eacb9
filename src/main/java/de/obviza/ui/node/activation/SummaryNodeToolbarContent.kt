/*
 * Draws toolbar content: one back-arrow icon in the theme's accent colour that passes clicks to
 * the given callback.
 */
package de.obviza.ui.node.activation

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.theme.Phase6Theme

internal class SummaryNodeToolbarContent(
    private val onBackClick: () -> Unit
) {

    /**
     * The invoke operator lets callers render this as content() from inside a composition.
     */
    @Composable
    operator fun invoke() {
        NavigationBarIcon(
            icon = ImageRes.IcoBackArrow,
            color = Phase6Theme.colors.accent,
            onClick = onBackClick
        )
    }
}
