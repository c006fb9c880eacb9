/*
 * Shows a back-arrow navigation icon tinted with the theme's accent colour and passes each tap to
 * onBackClick. It keeps no state, so the caller decides what going back means.
 */
package de.obviza.ui.node.achievements

import androidx.compose.runtime.Composable

import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.theme.Phase6Theme

private class Toolbar(
    private val onBackClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        NavigationBarIcon(
            icon = ImageRes.IcoBackArrow,
            color = Phase6Theme.colors.accent,
            onClick = onBackClick
        )
    }
}
