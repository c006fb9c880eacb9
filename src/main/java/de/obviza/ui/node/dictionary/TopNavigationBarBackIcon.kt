/*
 * Draws a back-arrow navigation bar icon tinted with the theme's accent colour, passing each tap
 * straight to the caller's onBackClick.
 */
package de.obviza.ui.node.dictionary

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.theme.Phase6Theme

@Composable
fun TopNavigationBarBackIcon(onBackClick: () -> Unit) {
    NavigationBarIcon(
        imageRes = ImageRes.IcoBackArrow,
        tint = Phase6Theme.colors.accent,
        onClick = onBackClick,
    )
}
