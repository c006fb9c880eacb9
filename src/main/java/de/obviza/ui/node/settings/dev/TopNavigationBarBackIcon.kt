/*
 * Draws the navigation bar's back-arrow icon and hands each tap straight to the caller's
 * onBackClick callback.
 */
package de.obviza.ui.node.settings.dev

import androidx.compose.runtime.Composable

import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.theme.Phase6Theme

@Composable
fun TopNavigationBarBackIcon(onBackClick: () -> Unit) {
    // The tint comes from the theme's accent colour.
    NavigationBarIcon(icon = ImageRes.IcoBackArrow, tintColor = Phase6Theme.colors.accent, onClick = onBackClick)
}
