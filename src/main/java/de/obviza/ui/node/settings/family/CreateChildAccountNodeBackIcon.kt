/*
 * Draws the back-arrow navigation bar icon in the theme's accent colour and calls the given
 * callback when it is tapped.
 */
package de.obviza.ui.node.settings.family

import androidx.compose.runtime.Composable

import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.theme.Phase6Theme

@Composable
private fun NavigationBackIcon(onBackClick: () -> Unit) = NavigationBarIcon(
    onClick = onBackClick,
    imageRes = ImageRes.IcoBackArrow,
    color = Phase6Theme.colors.accent
)
