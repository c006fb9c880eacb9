package de.obviza.ui.node.settings.family

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.theme.Phase6Theme

/**
 * Returns a composable lambda. The tint is read from Phase6Theme when it composes, not when the
 * lambda is built.
 */
@Suppress("FunctionNaming")
private fun topNavigationBarBackIcon(onBackClick: () -> Unit): @Composable () -> Unit = {
    NavigationBarIcon(
        icon = ImageRes.IcoBackArrow,
        iconTint = Phase6Theme.colors.accent,
        onClick = onBackClick,
    )
}
