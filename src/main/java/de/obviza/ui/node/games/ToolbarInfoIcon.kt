/*
 * Shows the toolbar info icon in the theme's primary color and passes taps to the caller's
 * callback.
 */
package de.obviza.ui.node.games

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.theme.Phase6Theme

/**
 * The RowScope receiver means this can only be called from row content.
 */
@Composable
internal fun RowScope.ToolbarInfoIcon(onInfoClick: () -> Unit) {
    NavigationBarIcon(
        image = ImageRes.IcoInfo,
        color = Phase6Theme.colors.primary,
        onClick = onInfoClick,
    )
}
