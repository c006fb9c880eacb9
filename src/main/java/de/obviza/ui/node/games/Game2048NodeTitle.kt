/*
 * Shows a navigation bar title built from the Game2048ToolbarTitle text resource, using
 * NavigationBarTitle's default color.
 */
package de.obviza.ui.node.games

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.NavigationBarTitle

@Composable
internal fun Game2048NodeTitle() {
    NavigationBarTitle(text = TextRes.Game2048ToolbarTitle)
}
