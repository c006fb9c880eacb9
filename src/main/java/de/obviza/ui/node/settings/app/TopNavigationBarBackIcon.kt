/*
 * Wraps a back-navigation callback in a composable function object that draws an accent-tinted
 * back-arrow icon, so it can go wherever a composable lambda is expected.
 */
package de.obviza.ui.node.settings.app

import androidx.compose.runtime.Composable
import de.obviza.shared.domain.res.ImageRes
import de.obviza.ui.composable.NavigationBarIcon
import de.obviza.ui.theme.Phase6Theme

class TopNavigationBarBackIcon(
    val onBackClick: () -> Unit,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Taps go straight to the stored onBackClick callback.
        NavigationBarIcon(
            imageRes = ImageRes.IcoBackArrow,
            colorTint = Phase6Theme.colors.accent,
            onClick = onBackClick,
        )
    }
}
