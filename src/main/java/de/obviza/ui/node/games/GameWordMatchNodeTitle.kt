/*
 * Shows a navigation bar title built from the GameWordMatchToolbarTitle text resource, using
 * NavigationBarTitle's default color.
 */
package de.obviza.ui.node.games

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.TextRes
import de.obviza.ui.composable.NavigationBarTitle

@Composable
internal fun GameWordMatchNodeTitle() {
    NavigationBarTitle(text = TextRes.GameWordMatchToolbarTitle)
}
