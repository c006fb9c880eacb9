/*
 * Supplies trailing icons for a top navigation bar: an info icon that fades in and out as
 * showInfoIcon changes, then a share icon that stays visible.
 */
package de.obviza.ui.node.reports

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.NavigationBarIcon

internal class TopNavigationBarActions(
    private val showInfoIcon: Boolean,
    private val onShareClick: () -> Unit,
    private val onInfoClick: () -> Unit
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // Calling AnimatedVisibility with rowScope as receiver selects its RowScope overload, and
        // fadeIn and fadeOut replace that overload's default transitions.
        with(rowScope) {
            AnimatedVisibility(
                visible = showInfoIcon,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                NavigationBarIcon(
                    imageResource = ImageRes.IcoInfo,
                    onClick = onInfoClick
                )
            }
        }

        // This icon is emitted after the animated one, so it comes after the info icon.
        NavigationBarIcon(
            imageResource = ImageRes.IcoShare,
            onClick = onShareClick
        )
    }


}
